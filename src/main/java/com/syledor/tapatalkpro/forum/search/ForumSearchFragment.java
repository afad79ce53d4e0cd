/*
 * Runs the in-forum search page: it lists the user's recent searches, the forum's sub-forums and
 * people, and, while text is typed, matching forums, users and tag suggestions. onActivityCreated
 * reads the history from CacheStore and gets forums from newInstance or from ForumActionHelper;
 * loadForums then flattens and sorts them and asks PeopleSearchRequest for people and forum ids.
 * The helper classes in this package fill the public lists and flags below from their callbacks
 * and call refreshAdapter, which hands the lists to SearchAdapter. Submitting or tapping a search
 * saves it to the history and opens ForumSearchResultFragment.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.PeopleSearchRequest;
import com.syledor.tapatalkpro.action.forumpm.UserSearchAction;
import com.syledor.tapatalkpro.action.subscribe.ForumActionHelper;
import com.syledor.tapatalkpro.activity.forum.browse.ForumTools;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.ForumClickHandler;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.SearchItem;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AccountSorter;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.ProfileOpener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

/**
 * Acts as its own list click and scroll listener; both are registered in onActivityCreated.
 */
public final class ForumSearchFragment extends ThemedFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    SlidingMenuActivity activity;
    ForumStatus forumStatus;
    ListView listView;
    private SearchAdapter adapter;
    private ActionBar actionBar;
    SearchView searchView;
    View loadingFooter;
    /**
     * Page of people results: QueryTextListener sets it to 1 for each new query, onScroll adds 1
     * before a paged load, and PeopleLoadCallback takes 1 back when that load comes back empty.
     */
    int page;
    private ForumTools forumSorter;
    private ForumClickHandler forumFollowHelper;

    //cache key of the search history of this forum and user
    private String cacheKey;
    /**
     * Stored history, oldest first, with at most 20 entries; it is written back to CacheStore
     * under cacheKey on every change.
     */
    public List<AdvancesearchContrast> recentSearches = new ArrayList<>();
    /**
     * Reversed copy of recentSearches for display; it is cleared while typed forum results or tag
     * suggestions show.
     */
    public List<AdvancesearchContrast> displayedSearches = new ArrayList<>();

    public List<Forum> forumList = new ArrayList<>();
    /**
     * Flattened and sorted forums from loadForums; both ForumFilterTask and the server's forum ids
     * are matched against this list.
     */
    public List<Forum> forumResults = new ArrayList<>();
    /**
     * Forums from the server reply that were found in forumResults; they show while nothing is
     * typed.
     */
    public List<Forum> matchedForums = new ArrayList<>();
    /**
     * Forums whose names match the typed text.
     */
    public List<Forum> filteredForums = new ArrayList<>();
    /**
     * Forum rows given to the adapter when not typing, copied from matchedForums.
     */
    public List<Forum> displayForums = new ArrayList<>();

    /**
     * People from the initial lookup; displayPeople shows them when not typing.
     */
    public List<PeopleBean> peopleList = new ArrayList<>();
    public List<PeopleBean> displayPeople = new ArrayList<>();
    /**
     * Users found for the typed text, added page after page.
     */
    public ArrayList<AutoCompleteUserInfo> userResults = new ArrayList<>();

    /**
     * At most three tag suggestions for the typed text.
     */
    public List<String> keywordSuggestions = new ArrayList<>();

    String query = "";
    /**
     * Set by PeopleLoadCallback when a full page comes back, so onScroll may load the next one.
     */
    boolean hasMore = false;
    /**
     * True while a people search is running; it blocks a second paged load.
     */
    boolean isLoadingPeople = false;
    /**
     * True while the search box holds text; callbacks that arrive then leave the typed-result rows
     * alone.
     */
    Boolean isSearching = false;
    /**
     * Whether this user may run a search; set once in onActivityCreated.
     */
    boolean canSearch = false;

    boolean isTabletLayout = false;
    //record old search time
    long lastSearchTime = 0;
    //record current time
    long currentSearchTime = 0;
    //if first search
    boolean isFirstSearch = false;
    /**
     * False when the text changed within a second of the previous change; QueryTextListener then
     * replaces searchTimer.
     */
    boolean restartTimer = false;
    public Timer searchTimer = new Timer();
    /**
     * Keyword of the first page, reused by onScroll for later pages.
     */
    private String pagedKeyword = "";

    /**
     * The list is kept as given; a null or empty list makes onActivityCreated load the forums
     * itself.
     */
    public static ForumSearchFragment newInstance (List<Forum> forumList) {
        ForumSearchFragment fragment = new ForumSearchFragment();
        fragment.forumList = forumList;
        return fragment;
    }

    private View rootView;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_search, container, false);
        listView = (ListView) rootView.findViewById(R.id.forum_search_list);
        return rootView;
    }

    @Override
    public final void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be a SlidingMenuActivity, or this cast throws.
        activity = (SlidingMenuActivity) getActivity();
        forumStatus = activity.getForumStatus();
        isTabletLayout = StringUtil.isTablet(activity);
        // History is kept per forum URL and lower-case user name.
        cacheKey = CacheStore.getSearchHistoryKey(activity, forumStatus.getUrl(), forumStatus.tapatalkForum.getLowerUserName());
        adapter = new SearchAdapter(activity,this,forumStatus);
        loadingFooter = new TapaTalkLoading(activity);
        // The footer is added before the adapter is set, the order older ListView versions need
        // for footers to work; callbacks remove it when a load ends.
        if (listView.getFooterViewsCount() == 0) listView.addFooterView(loadingFooter);
        listView.setAdapter(adapter);
        forumSorter = new ForumTools();
        forumFollowHelper = new ForumClickHandler((SlidingMenuActivity) activity, forumStatus);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // Logged-in users follow the forum's search flag, and guests follow its guest-search flag.
        if (forumStatus.isLogin()) {
            if (forumStatus.isCanSearch()) {
                canSearch = true;
            } else {
                canSearch = false;
            }
        } else {
            if (forumStatus.isGuestSearch()) {
                canSearch = true;
            } else {
                canSearch = false;
            }
        }

        if (CacheStore.exists(cacheKey)) {
            // History is stored oldest first; the displayed copy is reversed so the newest shows
            // on top, and the stored list keeps its order.
            recentSearches = (ArrayList) CacheStore.read(cacheKey);
            if (recentSearches != null && recentSearches.size() > 0) {
                displayedSearches.clear();
                displayedSearches.addAll(recentSearches);
                Collections.reverse(displayedSearches);
            }
            // Redraws even when the stored history is null or empty.
            refreshAdapter();
        }

        if (forumList != null && forumList.size() > 0) {
            loadForums(forumList);
        } else {
            ForumsLoadCallback callback = new ForumsLoadCallback(this);
            forumLoader = new ForumActionHelper(forumStatus, activity, callback);
            forumLoader.loadForums();
        }

        setupActionBar();
    }

    /**
     * Hides the home button, title, custom view and spinner so the search view from the options
     * menu fills the bar; onHiddenChanged runs this again each time the fragment is shown or
     * hidden.
     */
    private void setupActionBar() {
        if (actionBar == null) actionBar = activity.getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setSubtitle(null);
        activity.getSpinner().setVisibility(View.GONE);
        SlidingMenuHelper.updateActionBar((Activity) activity);
    }

    /**
     * Adds an entry to the history unless an equal one is already there, caps the history at 20,
     * rewrites the cache and redraws with the newest entry first. The list passed in is changed in
     * place; a null list is replaced by a new one.
     */
    void saveSearchHistory(AdvancesearchContrast advancesearchContrast, List<AdvancesearchContrast> recentSearches) {
        if (recentSearches == null) recentSearches = new ArrayList<>();

        boolean needAdd = true;
        for (int i = 0 ; i < recentSearches.size(); i++) {
            if (recentSearches.get(i).equals(advancesearchContrast)) {
                needAdd = false;
                break;
            }
        }
        // An entry already present keeps its place, so repeating a search does not move it to the
        // top.
        if (needAdd) recentSearches.add(advancesearchContrast);

        // Only one entry is added per call, so removing the oldest is enough to keep the cap: 20
        // entries plus a new one make 21, and index 0 is removed.
        if (recentSearches.size() > 20) recentSearches.remove(0);

        if (CacheStore.exists(cacheKey)) {
            CacheStore.delete(cacheKey);
        }
        displayedSearches.clear();
        displayedSearches.addAll(recentSearches);
        Collections.reverse(displayedSearches);
        refreshAdapter();
        CacheStore.write(cacheKey, recentSearches);
    }

    /**
     * Writes an empty list instead of deleting the key, so the next open finds the key and reads
     * an empty history.
     */
    public final void clearHistory() {
        displayedSearches.clear();
        recentSearches.clear();
        CacheStore.write(cacheKey, recentSearches);
        refreshAdapter();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private ForumActionHelper forumLoader;

    /**
     * Flattens the forum tree and sorts it into forumResults, keeping the flat order if sorting
     * throws. It then asks the server for people and forum ids; SearchResultCallback fills
     * peopleList and matchedForums from the reply.
     */
    public final void loadForums(List<Forum> forums) {
        forumResults = forumSorter.flattenForums((ArrayList<Forum>) forums);
        try {
            AccountSorter.sortForums((ArrayList<Forum>) forumResults);
        } catch(Exception e) {
            // keep the unsorted order
        }

        new PeopleSearchRequest().search(activity, forumStatus.getForumId(), 0, new SearchResultCallback(this));
    }

    /**
     * Every list change reaches the screen only through this method.
     */
    final void refreshAdapter() {
        adapter.setSearchResults(displayedSearches, displayForums, filteredForums, displayPeople, keywordSuggestions, userResults);
        adapter.notifyDataSetChanged();
    }

    /**
     * Group 2 is removed before the menu is inflated again, and the search view is set up anew
     * each time the menu is prepared.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.removeGroup(2);
        if (activity != null) {
            activity.getMenuInflater().inflate(R.menu.options_menu_expand, menu);

            searchView = (SearchView) menu.findItem(R.id.search).getActionView();

            //add icon
            try {
                ImageView magImage = (ImageView) searchView.findViewById(R.id.search_mag_icon);
                magImage.setImageResource(R.drawable.ic_search_outicon);
            } catch (Exception e) {

            }

            // The view shows expanded rather than as an icon and asks for focus.
            searchView.setFocusable(false);
            searchView.setIconifiedByDefault(false);
            searchView.requestFocus();
            // getResources needs the fragment to be attached.
            if (isAdded()) {
                searchView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.forum_searchview_max_width));
            }
            searchView.setPadding(0, 0, 30, 0);
            ((ViewGroup) (searchView.findViewById(R.id.search_plate)))
                    .setBackgroundResource(R.drawable.search_line);

            TextView textView = (TextView) searchView.findViewById(R.id.search_src_text);
            // -1 as a color int is opaque white.
            textView.setHintTextColor(-1);
            textView.setTextColor(-1);
            textView.setHint(activity.getString(R.string.forumnavigateactivity_menu_search));
            textView.setBackgroundResource(R.color.transparent);

            searchView.setOnQueryTextListener(new QueryTextListener(this));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one page of 20 users for key at the current page; only a first-page load records
     * key as pagedKeyword. PeopleLoadCallback handles the reply.
     */
    void loadPeople(String key, boolean pageLoad) {
        if (!pageLoad) pagedKeyword = key;
        isLoadingPeople = true;
        UserSearchAction loader = new UserSearchAction(forumStatus, activity, new PeopleLoadCallback(this, pageLoad));
        loader.search(key, page, 20, key);
    }

    /**
     * Joins ids as forumId-userId separated by commas. It skips users whose id is null or "0" (uid
     * 0 for PeopleBean) and items of other types. With forum id "12" and users 5 and 7, the result
     * is "12-5,12-7"; an empty string means no usable id.
     */
    String buildUserIdsParam(ArrayList newUserIdList) {
        String userIds = "";
        for (int i = 0; i < newUserIdList.size(); i++) {
            if (newUserIdList.get(i) instanceof AutoCompleteUserInfo) {
                AutoCompleteUserInfo people = (AutoCompleteUserInfo) newUserIdList.get(i);
                if (people.getUserId() == null || "0".equals(people.getUserId())) continue;
                if (i == newUserIdList.size() - 1) {
                    userIds += forumStatus.getForumId() + "-" + people.getUserId();
                } else {
                    userIds += forumStatus.getForumId() + "-" + people.getUserId() + ",";
                }
            }

            if (newUserIdList.get(i) instanceof PeopleBean) {
                PeopleBean people = (PeopleBean) newUserIdList.get(i);
                if (people.getUid() == 0) continue;
                if (i == newUserIdList.size() - 1) {
                    userIds += forumStatus.getForumId() + "-" + people.getUid();
                } else {
                    userIds += forumStatus.getForumId() + "-" + people.getUid() + ",";
                }
            }
        }
        return userIds;
    }


    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Detects the bottom of the list: with 10 rows above, 5 visible and 15 in all, 10 + 5
        // equals 15. The zero check keeps an empty list from matching.
        if (totalItemCount != 0 && firstVisibleItem + visibleItemCount == totalItemCount) {
            //reached the bottom

            if (hasMore && !isLoadingPeople) {
                if (listView.getFooterViewsCount() == 0) listView.addFooterView(loadingFooter);
                page ++ ;
                // pagedKeyword holds the keyword of the first page, so paging keeps searching with
                // it.
                loadPeople(pagedKeyword, true);
            }
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setupActionBar();
    }

    /**
     * The view type tells what a row carries: 1 a saved search, 2 a user from the typed search, 3
     * a forum, 4 a tag suggestion, and 5 a person from the initial lookup. Clicks on other types
     * only hide the keyboard.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int viewType = parent.getAdapter().getItemViewType(position);
        SearchItem item = (SearchItem) parent.getAdapter().getItem(position);
        if (viewType == 1) {
            if (item != null && item.getData() instanceof AdvancesearchContrast) {
                AdvancesearchContrast advancesearchContrast = (AdvancesearchContrast) item.getData();
                ForumSearchResultFragment searchResultFragment = new ForumSearchResultFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_javabean_forumstatus", forumStatus);
                bundle.putSerializable("tag_javabean_advancesearchcontrast", advancesearchContrast);
                searchResultFragment.setArguments(bundle);
                if (activity instanceof SlidingMenuActivity)
                    activity.showFragment(searchResultFragment, "feed_forum_stack_tag", true);
                // After a result page opens, the list returns to its idle rows so it is ready when
                // the user comes back.
                isSearching = false;
                userResults.clear();
                displayPeople.clear();
                displayPeople.addAll(peopleList);
                filteredForums.clear();
                displayForums.clear();
                displayForums.addAll(matchedForums);
                refreshAdapter();
            }
        } else if (viewType == 5) {
            if (item != null && item.getData() instanceof PeopleBean) {
                PeopleBean bean = (PeopleBean) item.getData();
                UserInfo userInfo = new UserInfo();
                userInfo.setUserid(String.valueOf(bean.getUid()));
                userInfo.setUserAvatarUrl(bean.getAvatarUrl());
                userInfo.setUsername(bean.getUsername());

                ProfileOpener.openProfile(activity, userInfo, forumStatus,
                        forumStatus.tapatalkForum, forumStatus.getForumId(), false);
            }
        } else if (viewType == 3) {
            if (item != null && item.getData() instanceof Forum) {
                Forum forum = (Forum) item.getData();
                if (forumFollowHelper != null) forumFollowHelper.openForum(forum,true);
            }
        } else if (viewType == 4) {
            if (item != null) {
                String keyWord = item.getData().toString();
                // Two equal objects are built: one is saved to the history and the other goes to
                // the result page.
                AdvancesearchContrast advancesearchContrast = new AdvancesearchContrast();
                AdvancesearchContrast advancesearchContrast1 = new AdvancesearchContrast();
                advancesearchContrast.KEYWORD = keyWord.trim();
                advancesearchContrast1.KEYWORD = keyWord.trim();
                String forumId = "";
                String forumName = "";

                if (forumStatus != null) {
                    forumId = forumStatus.getForumId();
                    forumName = forumStatus.tapatalkForum.getName();
                }
                if (forumId != null && !forumId.equals("")) {
                    advancesearchContrast.FORUMID = forumId;
                    advancesearchContrast1.FORUMID = forumId;
                    advancesearchContrast.FORUMNAME = forumName;
                    advancesearchContrast1.FORUMNAME = forumName;
                }
                saveSearchHistory(advancesearchContrast1, recentSearches);

                ForumSearchResultFragment searchResultFragment = new ForumSearchResultFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("tag_javabean_forumstatus", forumStatus);
                bundle.putSerializable("tag_javabean_advancesearchcontrast", advancesearchContrast);
                searchResultFragment.setArguments(bundle);
                if (activity instanceof SlidingMenuActivity) activity.showFragment(searchResultFragment, "feed_forum_stack_tag", true);

                isSearching = false;
                userResults.clear();
                displayPeople.clear();
                displayPeople.addAll(peopleList);
                filteredForums.clear();
                displayForums.clear();
                keywordSuggestions.clear();
                displayForums.addAll(matchedForums);
                refreshAdapter();
            }
        } else if (viewType == 2){
            if (item != null && item.getData() instanceof  AutoCompleteUserInfo) {
                AutoCompleteUserInfo autoCompleteBean = (AutoCompleteUserInfo) item.getData();
                UserInfo userInfo = new UserInfo();
                userInfo.setUserid(String.valueOf(autoCompleteBean.getUserId()));
                userInfo.setUserAvatarUrl(autoCompleteBean.getIconUrl());
                userInfo.setUsername(autoCompleteBean.getUserName());

                ProfileOpener.openProfile(activity, userInfo, forumStatus,
                        forumStatus.tapatalkForum, forumStatus.getForumId(), false);
            }
        }
        // The keyboard is hidden after every click.
        View focusView = activity.getCurrentFocus();
        if (focusView != null) ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
