/*
 * Runs the onboarding search screen, where a user picks forums, blogs and interest tags to follow
 * before the account flow starts. With an empty box it loads a default list and shows a random
 * pick of trending forums and blogs. Typing is debounced, then starts a ForumSearch request and
 * paged feed loading through ForumFeedLoader, and scrolling to the end fetches further pages.
 * Replies are dropped unless their term still equals searchTerm, so late answers to older queries
 * are not shown. Row taps toggle selections held in the SearchAdapter's lists; these enable the
 * next button, and submitSelection saves them.
 */
package com.syledor.tapatalkpro.onboarding;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.search.ForumSearch;
import com.syledor.tapatalkpro.action.search.ForumSearchListener;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.directory.search.InterestTagCache;
import com.syledor.tapatalkpro.directory.search.ResultClickListener;
import com.syledor.tapatalkpro.directory.search.SearchAdapter;
import com.syledor.tapatalkpro.forum.sso.SsoProcessor;
import com.syledor.tapatalkpro.ics.feed.ForumFeedCallback;
import com.syledor.tapatalkpro.ics.feed.ForumFeedLoader;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ui.ObNextBtnView;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ActivityHelper;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ObSearchActivity extends BaseActivity {

    //How many items to show from each category
    public static int INITIAL_LIMIT = 3;
    /**
     * Cap that limitResults applies to each forum or blog section. A section longer than this is
     * cut to it and flagged as having more.
     */
    public static int DISPLAY_LIMIT = 5;

    private RecyclerView recyclerView;
    EditText searchView;
    SearchAdapter searchAdapter;
    LinearLayoutManager layoutManager;

    /**
     * Wraps searchAdapter so the list can show expandable groups; it has no saved state, since it
     * is built with null.
     */
    private RecyclerViewExpandableItemManager expandableManager;
    private ForumSearch searchRequester;
    private InterestTagManager actionHelper;

    /**
     * The RecyclerView is given this wrapper, while data calls go to searchAdapter directly.
     */
    private RecyclerView.Adapter wrappedAdapter;

    ObNextBtnView nextButton;


    /**
     * forums and blogs hold the latest full lists from a matching startSearch reply. Each reply
     * replaces them, and clearResults empties all three lists before a new query.
     */
    ArrayList<InterestTag> interestTags = new ArrayList<>();
    ArrayList<TapatalkForum> forums = new ArrayList<>();
    ArrayList<TapatalkForum> blogs = new ArrayList<>();


    /**
     * Passed unchanged to every searchForums call; nothing here modifies them.
     */
    private int searchStart = 1;
    private int searchOffset = 0;
    /**
     * Last term accepted by the debounced text watcher; search and feed replies are compared
     * against it.
     */
    String searchTerm = "";

    /**
     * Paging state shared by searchForTag, loadNextPage and the scroll listener. pageNumber is
     * also sent with each searchForums request.
     */
    boolean loadingMore = false;
    boolean reachedEnd = false;
    int pageNumber = 1;

    int displayLimit = INITIAL_LIMIT;
    /**
     * Time of the latest keystroke, read by the delayed runnable to skip runs that a newer
     * keystroke has superseded.
     */
    long lastTypedTime = 0;

    /**
     * Returns null if searchAdapter is null. Otherwise it returns up to displayLimit items and
     * records under id whether more exist. With a term, the first items keep their order. With no
     * term, items are drawn at random without repeats: 8 trending forums give 5 distinct random
     * picks and hasMore true, while 4 give all 4 and hasMore false.
     */
    private ArrayList limitResults(ArrayList unlimitedResults, String id){
        ArrayList limitedResults = null;
        if(searchAdapter!=null) {
            limitedResults = new ArrayList();
            limitedResults.clear();
            if (StringUtil.isEmpty(searchTerm))
                displayLimit = DISPLAY_LIMIT;
            else
                displayLimit = DISPLAY_LIMIT;
            if (unlimitedResults.size() > displayLimit) {
                ArrayList remainingItems = new ArrayList(unlimitedResults);
                int limit = Math.min(unlimitedResults.size(), displayLimit);
                Random rand = new Random();
                // Search results keep their order, the default lists get a random pick
                for (int cur = 0; cur < limit; cur++)
                    if (!StringUtil.isEmpty(searchTerm))
                        limitedResults.add(unlimitedResults.get(cur));
                    else {
                        // The bound shrinks as picks are removed from the copy, so no item is
                        // chosen twice.
                        int randNum = rand.nextInt(remainingItems.size());
                        limitedResults.add(remainingItems.remove(randNum));
                    }
                searchAdapter.setHasMore(id, true);
            } else {
                limitedResults.addAll(unlimitedResults);
                searchAdapter.setHasMore(id, false);
            }
        }
        return limitedResults;
    }

    /**
     * Reports how many items were picked per section, stores the chosen interest tags, and adds
     * each chosen forum. It saves the forum ids and either the single forum id or the tag names,
     * then starts the account flow.
     */
    private void submitSelection(){
        OnboardingPrefs.setFromOnboarding(ObSearchActivity.this);
        ArrayList<TapatalkForum> selectedForums = searchAdapter.selectedForums;
        ArrayList<InterestTag> selectedInterests = searchAdapter.selectedInterests;
        if(searchAdapter!=null) {
            HashMap<String, Object> trackingFields = new HashMap<>();
            trackingFields.put("NumBlogs", searchAdapter.selectedBlogResults.size());
            trackingFields.put("NumForums", searchAdapter.selectedForumResults.size());
            trackingFields.put("NumTrendBlogs", searchAdapter.selectedTrendingBlogs.size());
            trackingFields.put("NumTrendForums", searchAdapter.selectedTrendingForums.size());
            trackingFields.put("NumTrendInterest", searchAdapter.selectedInterests.size());
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Follow Site Search Result:Next", trackingFields, TapatalkTracker.TrackerType.ALL);
        }

        ArrayList<String> selectedTags = new ArrayList<>();
        for(int i = 0; i < selectedInterests.size(); i++){
            selectedTags.add(selectedInterests.get(i).getTag());
        }

        ForumFollowStore.saveInterestTags(this, selectedInterests);

        SsoProcessor.getInstance();
        SharedPreferences.Editor editor = AppPrefs.get(this).edit();
        // Every chosen forum is added. Single sign-on starts only when the site type is not 3, the
        // follow status allows auto sign-on, and the user session is logged in.
        for(TapatalkForum forum : selectedForums){
            ForumManager.addForum(this, forum);
            if (forum.getSiteType() != 3 && forum.getForumFollowStatus().shouldAutoSso(true) && UserSession.getInstance(this).isLoggedIn()){
                SsoProcessor.startSsoService(this, forum ,false, true );
            }
        }
        editor.apply();

        StringUtil.hideKeyboard(this, searchView);

        String selectedForumIds = StringUtil.joinForumIds(selectedForums);
        // Saved as one joined string, built by StringUtil.joinForumIds from the chosen forums.
        AppPrefs.get(this).edit().putString(AppPrefs.OB_SELECTED_FORUMS, selectedForumIds).apply();
        // Exactly one chosen forum stores its id. Zero or several forums store the chosen tag
        // names instead, so a tags-only selection takes the else branch.
        if(selectedForums.size() == 1){
            OnboardingPrefs.saveEnterFid(selectedForums.get(0).getId());
        }
        else {
            OnboardingPrefs.saveSelectedTags(selectedTags);
        }

        // Called last, after the preference edits above have been applied.
        TapatalkIdSignHelper.startAccountFlow(this);
    }

    /**
     * Adds the tag to the adapter's chosen interests or removes it, then refreshes the next button
     * and the list. Nothing happens if searchAdapter is null.
     */
    private void toggleInterestTag(InterestTag tag){
        if(searchAdapter!=null) {
            SearchAdapter adapter = searchAdapter;
            if (adapter.selectedInterests.contains(tag))
                adapter.selectedInterests.remove(tag);
            else
                adapter.selectedInterests.add(tag);
            // The next button is enabled while at least one forum or one interest tag is chosen,
            // and disabled otherwise.
            if(searchAdapter.selectedForums.size() > 0 || searchAdapter.selectedInterests.size() > 0)
                nextButton.setEnabled(true);
            else
                nextButton.setEnabled(false);
            searchAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Toggles the forum in the overall selectedForums list and in the list for the section it was
     * tapped in. submitSelection reports the sizes of those section lists. For example, tapping a
     * trending forum (type 2) twice removes it from selectedForums and from selectedTrendingForums
     * again.
     */
    private void toggleForum(TapatalkForum forum, int type){
        SearchAdapter adapter = searchAdapter;
        if (adapter.selectedForums.contains(forum))
            adapter.selectedForums.remove(forum);
        else
            adapter.selectedForums.add(forum);
        // Also keep the per-section selection that is reported on submit
        switch (type) {
            case 2:
                toggleIn(adapter.selectedTrendingForums, forum);
                break;
            case 3:
                toggleIn(adapter.selectedTrendingBlogs, forum);
                break;
            case 5:
            case 8:
                toggleIn(adapter.selectedForumResults, forum);
                break;
            case 6:
            case 9:
                toggleIn(adapter.selectedBlogResults, forum);
                break;
            // Other types change only selectedForums, so they are not counted in any section.
            default:
                break;
        }
        if(searchAdapter.selectedForums.size() > 0 || searchAdapter.selectedInterests.size() > 0)
            nextButton.setEnabled(true);
        else
            nextButton.setEnabled(false);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Uses contains and remove on the list, so the match follows TapatalkForum's equals, and
     * remove takes out the first match only.
     */
    private static void toggleIn(ArrayList<TapatalkForum> list, TapatalkForum forum){
        if (list.contains(forum))
            list.remove(forum);
        else
            list.add(forum);
    }

    /**
     * Stores the typed text as an interest tag in InterestTagCache; it does not run a search
     * itself.
     */
    private void submitSearchTerm(String searchTerms){
        InterestTagCache.addTag(this, InterestTag.getTag(this, searchTerms), 0);
    }

    /**
     * Sends nothing for the default list. Results is true when either forums or blogs came back
     * non-empty.
     */
    private void trackSearchEntry(boolean hasBlogs, boolean hasForums) {
        if (!StringUtil.isEmpty(searchTerm)) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("SearchTerm", searchTerm);
            result.put("Results", (hasBlogs || hasForums));
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("OB_Search Entry View: Terms", result, TapatalkTracker.TrackerType.ALL);
        }
    }

    /**
     * Clears loadingMore whatever the argument, and returns false.
     */
    private boolean resetLoadingMore(boolean more){
        loadingMore = false;
        return loadingMore;
    }

    /**
     * Starts a fresh query at page 1 with emptied results. It fires two requests: ForumSearch for
     * the forum and blog sections, and loadNextPage for the first feed page.
     */
    private void searchForTag(String tag){
        pageNumber = 1;
        reachedEnd = false;
        searchAdapter.clearSearchResults();
        ArrayList<InterestTag> searchTag = new ArrayList<>();
        // Reads the field searchTerm, which the debounced runnable has already set equal to tag.
        searchTag.add(InterestTag.getTag(this, searchTerm));
        searchAdapter.setSearchTags(searchTag);
        startSearch(tag);
        loadNextPage();
    }

    /**
     * Sets reachedEnd to true whatever the argument, which stops scroll paging until searchForTag
     * resets it.
     */
    private boolean markReachedEnd(boolean end){
        reachedEnd = true;
        return reachedEnd;
    }

    /**
     * Empties the adapter and the local lists so that a new query starts from nothing.
     */
    private void clearResults(){
        if(searchAdapter != null){
            searchAdapter.clearAll();
        }

        interestTags.clear();
        forums.clear();
        blogs.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These calls run before super.onCreate and setContentView, so the theme is in place when
        // the layout inflates.
        StringUtil.prepareActivity(this);
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ob_search_result_layout);
        AnalyticsTracker.sendEvent(this, "ob_search_view");

        ActivityHelper.setupWindow(this);
        OnboardingController.getInstance().addActivity(this);

        searchRequester = new ForumSearch(this);
        actionHelper = new InterestTagManager(this);

        recyclerView = (RecyclerView) findViewById(R.id.ob_search_recycler_view);
        nextButton = (ObNextBtnView) findViewById(R.id.ob_search_next_btn);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        expandableManager = new RecyclerViewExpandableItemManager(null);
        searchAdapter = new SearchAdapter(this, expandableManager);

        searchAdapter.setOnboardingMode(true);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView gets the wrapped adapter, and the manager is attached only after that
        // adapter is set.
        wrappedAdapter = expandableManager.createWrappedAdapter(searchAdapter);
        recyclerView.setAdapter(wrappedAdapter);
        expandableManager.attachRecyclerView(recyclerView);


        RelativeLayout searchContainer = (RelativeLayout) findViewById(R.id.search_container);
        searchView = (EditText) searchContainer.findViewById(R.id.search_view);
        final ImageView viewById = (ImageView) searchContainer.findViewById(R.id.search_clear);
        // The clear icon starts hidden; the debounced runnable shows it for non-empty text and
        // hides it for empty text.
        viewById.setVisibility(View.INVISIBLE);

        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Enter or Search acts only on key down. The key is consumed only when the box has
                // text, and the text is then cached as a tag.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    StringUtil.hideKeyboard(ObSearchActivity.this, searchView);
                    String searchTerms = searchView.getText().toString();
                    if (!StringUtil.isEmpty(searchTerms)) {
                        submitSearchTerm(searchTerms);
                        result = true;
                    }
                }
                else if(keyCode == KeyEvent.KEYCODE_BACK){
                    finish();
                    result = true;
                }
                return result;
            }
        });

        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text triggers the watcher below, which after the delay resets the
                // list to the default content.
                searchView.setText("");
            }
        });

        searchView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int after) {

            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            public void afterTextChanged(Editable editable) {

                final String text = String.valueOf(editable);
                // Every edit posts its own runnable 300 ms ahead. A run that finds a newer
                // keystroke less than 200 ms old exits early. With keys at 0 ms and 250 ms, the
                // first run at 300 ms sees a 50 ms gap and stops, and the run at 550 ms proceeds.
                lastTypedTime = System.currentTimeMillis();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(System.currentTimeMillis()-lastTypedTime<200){
                            return;
                        }

                        // Skips work when the text is unchanged, for example after an edit that
                        // restored the previous term.
                        if(searchTerm!=null&&searchTerm.equals(text)){
                            return;
                        }

                        searchTerm = text;

                        if(searchAdapter != null)
                            searchAdapter.setCurrentSearchTerm(searchTerm);

                        // Results are cleared before either branch, so the default list and a new
                        // search both start empty.
                        clearResults();
                        if(StringUtil.isEmpty(text)){
                            viewById.setVisibility(View.INVISIBLE);
                            resetSearch();
                        }else {
                            viewById.setVisibility(View.VISIBLE);
                            searchForTag(text);
                        }
                    }
                }, 300);

            }
        });

        // Returns false so the touch still reaches the EditText's normal handling.
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                String terms = searchView.getText().toString();
                StringUtil.isEmpty(terms);
                return false;
            }
        });

        if (searchAdapter != null) {
            searchAdapter.setResultClickListener(new ResultClickListener(){

                @Override
                public void onItemClick(Object item, int type) {
                    if (searchView != null) {
                        searchView.clearFocus();

                        StringUtil.hideKeyboard(ObSearchActivity.this, searchView);
                    }

                    // Types 2, 3, 5, 6, 8 and 9 carry forums and blogs, and 1 and 4 carry interest
                    // tags. The instanceof checks skip items of any other class.
                    switch (type){
                        case 2:
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                            if(item instanceof TapatalkForum) {
                                TapatalkForum forum = (TapatalkForum) item;
                                toggleForum(forum, type);
                            }
                            break;
                        case 1:
                        case 4:
                            if(item instanceof InterestTag){
                                InterestTag tag = (InterestTag) item;
                                toggleInterestTag(tag);
                            }
                            break;
                        default:
                            break;

                    }

                }

                @Override
                public void onRecentClear(int type) {

                }

                // A follow tap on an interest behaves the same as tapping its row.
                @Override
                public void onInterestFollowClick(Object item) {
                    if (item instanceof InterestTag) {
                        toggleInterestTag((InterestTag) item);
                    }
                }

                @Override
                public void onMoreClick(int type) {

                }

                @Override
                public void onForumFollowClick(TapatalkForum forum, ImageView imv, int position, int type) {

                }
            });

        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // Scroll paging applies only to a typed query; the default list has no feed pages.
                if(!StringUtil.isEmpty(searchTerm)) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastVisibleItem = layoutManager.findFirstVisibleItemPosition()
                            + layoutManager.getChildCount();

                    // The end counts as reached when the first visible position plus the visible
                    // child count covers every item. For example, 10 + 6 against 16 items reaches
                    // the end. A count of 0 is excluded.
                    boolean endHasBeenReached = lastVisibleItem != 0 && lastVisibleItem >= totalItemCount;
                    // pageNumber != 1 below means the first feed page from searchForTag has
                    // already arrived, because only a matching reply advances pageNumber.
                    if (endHasBeenReached) {

                        //you have reached to the bottom of your recycler view
                        if (!loadingMore && !reachedEnd && pageNumber != 1) {
                            loadNextPage();
                        }
                    }
                }
            }

        });

        // Returns false so scrolling and taps still reach the list after the keyboard is hidden.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StringUtil.hideKeyboard(ObSearchActivity.this, searchView);
                return false;
            }
        });

        // Stays disabled until a forum or interest tag is chosen through toggleForum or
        // toggleInterestTag.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitSelection();
            }
        });

        View toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        setNavigationIcon(R.drawable.app_back);
        // Loads the default list for the initial empty search box.
        resetSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, like the back key.
        if(android.R.id.home==item.getItemId()){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Refreshes the saved favourite forums and interest tags each time the screen returns, then
     * redraws the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(searchAdapter !=null) {
            searchAdapter.setFavoriteForums(ForumManager.getFavoriteForums(this));
            searchAdapter.setInterestTags(ForumFollowStore.getInterestTags(this));
            searchAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Reset the list to the content shown without a search term
     */
    final void resetSearch(){
        // The default load always asks for the first page. Its reply is only applied while the
        // search box is still empty.
        pageNumber = 1;
        searchAdapter.resetToDefault();
        startSearch("");
    }

    /**
     * Sends a forum and blog search for the given term. The reply fills trending sections when the
     * current term is empty and result sections otherwise, each cut down by limitResults.
     */
    final void startSearch(String searchTerm){
        if(searchRequester!=null) {

            searchRequester.searchForums(searchTerm, searchStart, searchOffset, "", pageNumber, new ForumSearchListener() {
                @Override
                public void onForums(ArrayList<TapatalkForum> forums, ArrayList<TapatalkForum> blogs, String searchTerms) {

                    // A reply for a term other than the current one is ignored, so a slow default
                    // load cannot overwrite search results, and a slow search cannot overwrite the
                    // default list.
                    if (ObSearchActivity.this.searchTerm.equals(searchTerms)) {
                        boolean hasForums = false;
                        boolean hasBlogs = false;
                        // A null or empty list leaves that section untouched, and so it stays as
                        // clearResults or resetToDefault left it.
                        if (forums != null && forums.size() > 0) {
                            ObSearchActivity.this.forums = forums;
                            if(StringUtil.isEmpty(ObSearchActivity.this.searchTerm))
                                searchAdapter.setTrendingForums(limitResults(ObSearchActivity.this.forums, "more_forums"));
                            else
                                searchAdapter.setForumResults(limitResults(ObSearchActivity.this.forums, "more_forums"));
                            hasForums = true;
                        }

                        if (blogs != null && blogs.size() > 0) {
                            ObSearchActivity.this.blogs = blogs;
                            if(StringUtil.isEmpty(ObSearchActivity.this.searchTerm)) {
                                searchAdapter.setTrendingBlogs(limitResults(ObSearchActivity.this.blogs, "more_blogs"));
                            }
                            else
                                searchAdapter.setBlogResults(limitResults(ObSearchActivity.this.blogs, "more_blogs"));
                            hasBlogs = true;
                        }

                        // The loading row is removed here only for the default list; for a search
                        // it is removed when loadNextPage finds no more feeds.
                        if (StringUtil.isEmpty(ObSearchActivity.this.searchTerm)) {
                            searchAdapter.removeLoading();
                        }

                        trackSearchEntry(hasBlogs, hasForums);
                    }

                }
            });
        }
    }

    /**
     * Does nothing without a term. It marks a load in progress and requests feed page pageNumber
     * for the current term.
     */
    public void loadNextPage(){
        if(!StringUtil.isEmpty(searchTerm)){
            loadingMore = true;
            new ForumFeedLoader(this).loadForumFeed(searchTerm, pageNumber, false, new ForumFeedCallback() {
                @Override
                public void onFeedLoaded(ArrayList<TapatalkForum> resultForums, ArrayList<Object> feeds, String searchTerms) {
                    // Cleared even for a stale reply, so a superseded query cannot leave paging
                    // blocked.
                    resetLoadingMore(false);
                    if(searchTerm.equals(searchTerms)) {
                        // The first page replaces the feed list, and later pages append to it.
                        if (pageNumber == 1) {
                            searchAdapter.getFeedList().clear();
                        }
                        searchAdapter.addFeedForums(resultForums);
                        // An empty or null feed page removes the loading row and stops further
                        // scroll paging.
                        if(feeds != null && feeds.size() != 0) {
                            searchAdapter.addFeeds(feeds);
                        }else {
                            searchAdapter.removeLoading();
                            markReachedEnd(true);
                        }
                        // Advances only for replies that match the current term, so the next
                        // scroll asks for the following page.
                        pageNumber++;
                    }
                }
            });
        }
    }
}
