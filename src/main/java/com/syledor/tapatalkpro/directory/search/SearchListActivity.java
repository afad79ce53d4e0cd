/*
 * Runs an explore-search screen. On creation it merges all accounts and followed tags into one
 * sorted local list and sets up an expandable RecyclerView adapter. It then either searches for a
 * keyword passed in the intent or fills a default layout with popular interests and an unfiltered
 * forum search. Typing is debounced through a Handler. After that, search() starts a tag search, a
 * local name filter, a remote forum and blog search and a paged feed load. Each search callback is
 * a static nested class holding the activity, and it drops results whose keyword no longer equals
 * searchQuery. The page, isLoading and reachedEnd fields control feed paging as the list scrolls.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Intent;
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
import com.syledor.tapatalkpro.action.FeedTopicOpener;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.PopularInterestsListener;
import com.syledor.tapatalkpro.action.PopularInterestsTask;
import com.syledor.tapatalkpro.action.TagSearchListener;
import com.syledor.tapatalkpro.action.TagSearchTask;
import com.syledor.tapatalkpro.action.search.ForumSearch;
import com.syledor.tapatalkpro.action.search.ForumSearchListener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.ics.feed.ForumFeedCallback;
import com.syledor.tapatalkpro.ics.feed.ForumFeedLoader;
import com.syledor.tapatalkpro.util.AccountSorter;
import com.syledor.tapatalkpro.util.AnalyticsTracker;
import com.syledor.tapatalkpro.util.EndlessScrollListener;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchListActivity extends BaseActivity {

    /**
     * Adapter produced by the expandable item manager around resultsAdapter; this wrapper, not
     * resultsAdapter itself, is what the RecyclerView is given.
     */
    private RecyclerView.Adapter wrappedAdapter;
    RecyclerViewExpandableItemManager expandableItemManager;
    EditText searchEditText;
    private LinearLayoutManager layoutManager;
    SearchAdapter resultsAdapter;
    private RecyclerView resultsRecyclerView;
    /**
     * Full lists last received for interests, forums and blogs; the screen shows only a sample of
     * each, while onMoreClick passes these whole lists on to the more-results screen.
     */
    ArrayList<InterestTag> interestTags = new ArrayList<>();
    ArrayList<TapatalkForum> forums = new ArrayList<>();
    ArrayList<TapatalkForum> blogs = new ArrayList<>();
    /**
     * Every account plus every followed tag, sorted once in onCreate; search() filters it by name,
     * and it is shown whole again when the search box is emptied.
     */
    ArrayList<ForumListItem> allItems = new ArrayList<>();

    private ForumSearch forumSearchTask;
    InterestTagManager interestManager;

    /**
     * Reused across searches and cleared at the start of each one, so only matches for the latest
     * query are handed to the adapter.
     */
    private ArrayList<ForumListItem> filteredItems = new ArrayList<>();
    /**
     * Both offsets are passed with every forum search request alongside page.
     */
    private int forumOffset = 0;
    private int blogOffset = 0;
    /**
     * Current keyword; every search callback compares the keyword it was issued for against this
     * value to discard stale responses.
     */
    String searchQuery = "";
    /**
     * Feed paging state: reachedEnd is set once a page comes back empty, isLoading spans one feed
     * request, and page is the next feed page to request.
     */
    boolean reachedEnd = false;
    boolean isLoading = false;
    int page = 1;

    /**
     * Sample sizes used by sampleItems: defaultLimit while the query is empty, searchLimit while a
     * query is typed; defaultLimit also caps tag search results.
     */
    public static int defaultLimit = 3;
    public static int searchLimit = 5;
    private int currentLimit = defaultLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so inflated views pick it
        // up.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchlistview_layout);
        // The schemelink flag decides, at the bottom of onCreate, whether the screen opens
        // straight into a search for the queryKeyword extra.
        if (getIntent().hasExtra("schemelink")) {
            this.schemeLink = getIntent().getBooleanExtra("schemelink", false);
        }
        if (getIntent().hasExtra("queryKeyword")) {
            searchQuery = getIntent().getStringExtra("queryKeyword");
        }
        // This local list shadows the forums field, so the field stays empty until a forum search
        // returns.
        ArrayList<TapatalkForum> forums = ForumManager.getAllForums(this);
        ArrayList<InterestTag> tags = ForumFollowStore.getFollowedTags(this);
        allItems.addAll(forums);
        allItems.addAll(tags);
        AccountSorter.sort(allItems);

        forumSearchTask = new ForumSearch(this);
        interestManager = new InterestTagManager(this);

        resultsRecyclerView = (RecyclerView) findViewById(R.id.search_list_rv);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // A null argument gives the manager no saved expansion state to restore. The adapter must
        // then be wrapped, set on the view and the view attached, in that order.
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        resultsAdapter = new SearchAdapter(this, expandableItemManager);

        resultsRecyclerView.setLayoutManager(layoutManager);
        wrappedAdapter = expandableItemManager.createWrappedAdapter(resultsAdapter);
        resultsRecyclerView.setAdapter(wrappedAdapter);
        expandableItemManager.attachRecyclerView(resultsRecyclerView);

        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.exploresearch_container);
        searchEditText = (EditText) searchLayout.findViewById(R.id.exploresearch_edittext);
        final ImageView clearView = (ImageView) searchLayout.findViewById(R.id.exploresearch_clear);
        // The clear icon stays hidden until text exists; SearchTextWatcher shows or hides it after
        // each debounced change.
        clearView.setVisibility(View.INVISIBLE);

        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        clearView.setOnClickListener(new ClearTextClickListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this, clearView));
        searchEditText.setOnTouchListener(new ShowRecentTouchListener(this));

        if (resultsAdapter != null) {
            resultsAdapter.setResultClickListener(new SearchResultClickListener(this));
        }

        resultsRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));

        resultsRecyclerView.setOnTouchListener(new HideKeyboardTouchListener(this));

        setToolbar(findViewById(R.id.exploreserch_toolbar));
        setNavigationIcon(R.drawable.navigation_back);

        final ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        // A scheme link goes directly to a keyword search. Otherwise the default layout gets
        // popular interests, from cache or loaded remotely, and an empty-keyword forum search,
        // whose callback then fills the default forum and blog sections.
        if (SearchListActivity.this.schemeLink) {
            searchEditText.setText(searchQuery);
            search(searchQuery);
        } else {
            resultsAdapter.initDefaultLayout();
            interestTags = InterestTagCache.getCachedInterests(this);
            if(interestTags != null && interestTags.size() > 0) {
                // For example, with ten cached tags and an empty query, sampleItems picks three
                // distinct tags at random and turns on the more link.
                resultsAdapter.setPopularInterests(sampleItems(interestTags, "more_interests"));
            } else {
                PopularInterestsTask task = new PopularInterestsTask(SearchListActivity.this);
                task.load(new PopularInterestsLoadedListener(this));
            }
            searchForums("");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Followed forum ids and tags are re-read on every resume, so follow changes made on screens
     * opened from here show when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(resultsAdapter != null) {
            resultsAdapter.setFollowedForumIds(ForumManager.getForumIds(this));
            resultsAdapter.setFollowedTags(ForumFollowStore.getFollowedTags(this));
            resultsAdapter.notifyDataSetChanged();
        }
    }

    long lastTypeTime = 0;
    private boolean schemeLink = false;

    /**
     * Resetting page to 1 makes FeedResultCallback clear the previous feed forums when the first
     * page of this query arrives.
     */
    final void search(String query) {
        page = 1;
        resultsAdapter.initSearchLayout();
        //Interest search
        TagSearchTask interestSearch = new TagSearchTask(this);
        interestSearch.setLimit(defaultLimit);
        interestSearch.search(query, new InterestSearchListener(this));

        // Local filter: Pattern.quote makes the query literal, so "c++" matches "C++ Talk"
        // case-insensitively instead of being read as a regex. A match is added only while the
        // query is still the current searchQuery.
        if (allItems != null && allItems.size() != 0) {
            try {
                filteredItems.clear();
                String name = "";
                Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
                for (ForumListItem item : allItems) {
                    if(item instanceof TapatalkForum) {
                        name = ((TapatalkForum) item).getName();
                    }
                    if(item instanceof InterestTag) {
                        name = ((InterestTag) item).getTagDisplay();
                    }
                    Matcher matcher = pattern.matcher(name);
                    if (matcher.find() && searchQuery.equals(query)) {
                        filteredItems.add(item);
                    }
                }
            } catch (Exception ignored) {}
            // The adapter is given local items only when something matched.
            if(filteredItems != null && filteredItems.size() > 0) {
                resultsAdapter.setLocalItems(filteredItems);
            }
        }

        //Forum search
        searchForums(query);
        //Feed search
        loadMoreResults();
    }

    private void searchForums(final String query) {
        if(forumSearchTask != null) {
            forumSearchTask.searchForums(query, forumOffset, blogOffset, "", page, new ForumSearchResultListener(this));
        }
    }

    /**
     * Marks a feed request in flight until FeedResultCallback clears isLoading, so the scroll
     * listener won't start a second one; the current page value selects which page is requested.
     */
    public final void loadMoreResults() {
        if(!StringUtil.isEmpty(searchQuery)) {
            isLoading = true;
            new ForumFeedLoader(SearchListActivity.this).loadForumFeed(searchQuery, page, false, new FeedResultCallback(this));
        }
    }

    /**
     * Picks the items to display for one section and tells the adapter, under the dataType key,
     * whether a more link is needed. It returns null if the adapter doesn't exist.
     */
    final ArrayList sampleItems(ArrayList data, String dataType) {
        if(resultsAdapter == null) {
            return null;
        }
        ArrayList samples = new ArrayList();
        samples.clear();
        if(StringUtil.isEmpty(searchQuery)) {
            currentLimit = defaultLimit;
        } else {
            currentLimit = searchLimit;
        }
        // Example with a query (limit 5): four forums are all returned with no more link, while
        // eight forums give the first five with a more link.
        if (data.size() <= currentLimit) {
            samples.addAll(data);
            resultsAdapter.setShowMore(dataType, false);
        } else {
            ArrayList sourceArrayList = new ArrayList(data);
            // Without a query pick random items, otherwise take the first ones
            final int NUM_ITEM = Math.min(data.size(), currentLimit);
            Random random = new Random();
            for (int i = 0; i < NUM_ITEM; i++) {
                if(!StringUtil.isEmpty(searchQuery)) {
                    samples.add(data.get(i));
                } else {
                    samples.add(sourceArrayList.remove(random.nextInt(sourceArrayList.size())));
                }
            }
            resultsAdapter.setShowMore(dataType, true);
        }
        return samples;
    }

    /**
     * Back finishes the activity; the method returns false for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }

    /**
     * Asks for the next feed page when the list nears its end. The two flags stop overlapping
     * requests and stop requests after an empty page.
     */
    static final class LoadMoreScrollListener extends EndlessScrollListener {
        final SearchListActivity activity;

        LoadMoreScrollListener(SearchListActivity searchListActivity, LinearLayoutManager linearLayoutManager) {
            super(linearLayoutManager);
            this.activity = searchListActivity;
        }

        @Override
        public final void onLoadMore() {
            if ((!activity.reachedEnd) && (!activity.isLoading)) {
                activity.loadMoreResults();
            }
        }
    }

    /**
     * Receives forum and blog results. A null searchQuery lets any result through; otherwise the
     * returned keyword must match it.
     */
    static final class ForumSearchResultListener implements ForumSearchListener {
        final SearchListActivity activity;

        ForumSearchResultListener(SearchListActivity searchListActivity) {
            this.activity = searchListActivity;
        }

        @Override
        public final void onForums(ArrayList<TapatalkForum> forums, ArrayList<TapatalkForum> blogs, String keyword) {
            boolean hasForums = false;
            boolean hasBlogs = false;
            if ((activity.searchQuery != null) && (!activity.searchQuery.equals(keyword))) {
                return;
            }
            // An empty or null list leaves the previous field contents and adapter section as they
            // were. The empty-query path fills the default sections, and a query fills the search
            // sections.
            if ((forums != null) && (forums.size() > 0)) {
                activity.forums = forums;
                if (StringUtil.isEmpty(activity.searchQuery)) {
                    activity.resultsAdapter.setDefaultForums(activity.sampleItems(activity.forums, "more_forums"));
                } else {
                    activity.resultsAdapter.setSearchForums(activity.sampleItems(activity.forums, "more_forums"));
                }
                hasForums = true;
            }
            if ((blogs != null) && (blogs.size() > 0)) {
                activity.blogs = blogs;
                if (StringUtil.isEmpty(activity.searchQuery)) {
                    activity.resultsAdapter.setDefaultBlogs(activity.sampleItems(activity.blogs, "more_blogs"));
                } else {
                    activity.resultsAdapter.setSearchBlogs(activity.sampleItems(activity.blogs, "more_blogs"));
                }
                hasBlogs = true;
            }
            // In the default, empty-query layout this response is the last to arrive, so the
            // loading row is removed here; with a query, FeedResultCallback removes it.
            if (StringUtil.isEmpty(activity.searchQuery)) {
                activity.resultsAdapter.removeLoadingItem();
            }
            // Tracking is only for real searches; Results is true when either forums or blogs came
            // back non-empty.
            if (!StringUtil.isEmpty(activity.searchQuery)) {
                HashMap<String, Object> trackParams = new HashMap<>();
                trackParams.put("SearchTerm", activity.searchQuery);
                trackParams.put("Results", Boolean.valueOf(hasBlogs || hasForums));
                TapatalkTracker.getInstance();
                TapatalkTracker.trackEventWithParams("Explore_Search Entry View: Terms", trackParams, TapatalkTracker.TrackerType.ALL);
            }
        }
    }

    /**
     * Receives one page of feed results for a keyword and appends it to the adapter, advancing
     * page afterwards.
     */
    static final class FeedResultCallback implements ForumFeedCallback {
        final SearchListActivity activity;

        FeedResultCallback(SearchListActivity searchListActivity) {
            this.activity = searchListActivity;
        }

        @Override
        public final void onFeedLoaded(ArrayList<TapatalkForum> tapatalkForums, ArrayList<Object> feeds, String searchKey) {
            if (!activity.searchQuery.equals(searchKey)) {
                return;
            }
            // Feed forums from an earlier query are cleared only on the first page; later pages
            // append.
            if (activity.page == 1) {
                activity.resultsAdapter.getFeedForums().clear();
            }
            activity.resultsAdapter.addFeedForums(tapatalkForums);
            activity.isLoading = false;
            // An empty or null page ends paging: the loading row goes away and reachedEnd stops
            // the scroll listener.
            if (feeds == null || feeds.size() == 0) {
                activity.resultsAdapter.removeLoadingItem();
                activity.reachedEnd = true;
            } else {
                // When the first page holds at least 20 items and the query is not already a
                // followed tag, an interest tag for the query is inserted at the top of the feed.
                if ((feeds.size() >= 20) && (activity.page == 1) && (ForumFollowStore.findFollowedTag(activity, activity.searchQuery) == null)) {
                    InterestTag tag = InterestTag.getTag(activity, activity.searchQuery);
                    if (tag != null) {
                        feeds.add(0, tag);
                    }
                }
                activity.resultsAdapter.addFeeds(feeds);
            }
            // Page advances after every accepted response, even an empty one. For example, the
            // first page is requested as 1 and the next scroll then requests 2.
            activity.page++;
        }
    }

    static final class HideKeyboardTouchListener implements View.OnTouchListener {
        final SearchListActivity activity;

        HideKeyboardTouchListener(SearchListActivity searchListActivity) {
            this.activity = searchListActivity;
        }

        /**
         * Returning false leaves the touch unconsumed, so the list still scrolls while the
         * keyboard is hidden.
         */
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            StringUtil.hideKeyboard(activity, activity.searchEditText);
            return false;
        }
    }

    /**
     * Routes result clicks by the adapter's integer type: some types open interest results, some
     * open forums, one opens a topic, one opens a blog and one toggles a tag follow.
     */
    static final class SearchResultClickListener implements ResultClickListener {
        final SearchListActivity activity;

        SearchResultClickListener(SearchListActivity searchListActivity) {
            this.activity = searchListActivity;
        }

        @Override
        public final void onItemClick(Object o, int type) {
            // The keyboard is hidden before any navigation so it doesn't stay over the next
            // screen.
            if (activity.searchEditText != null) {
                activity.searchEditText.clearFocus();
                StringUtil.hideKeyboard(activity, activity.searchEditText);
            }
            if (type == 5) {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackSearchClick("Forums", TapatalkTracker.TrackerType.ALL);
            } else if (type == 6) {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackSearchClick("Blog", TapatalkTracker.TrackerType.ALL);
            } else if ((type == 8) || (type == 9)) {
                TapatalkTracker.getInstance();
                TapatalkTracker.trackSearchClick("Posts", TapatalkTracker.TrackerType.ALL);
            }
            switch (type) {
                case 1:
                case 4:
                case 10:
                case 13:
                    if ((o instanceof InterestTag)) {
                        InterestTag searchInterest = (InterestTag)o;
                        // The clicked interest is remembered as a recent tag before its result
                        // screen opens; type 4 additionally marks it as a search-term interest.
                        InterestTagCache.saveRecentTag(activity, searchInterest, 0);

                        Intent intent = new Intent();
                        intent.putExtra("search_interest", searchInterest);
                        if (4 == type) {
                            intent.putExtra("isGoogleSearchTerm", true);
                        }
                        intent.setClass(activity, SearchInterestResultActivity.class);
                        activity.startActivity(intent);
                    }
                    break;
                case 2:
                case 3:
                case 5:
                case 6:
                case 12:
                    if ((o instanceof TapatalkForum)) {
                        // The clicked forum is resolved against stored accounts and tagged with
                        // the search channel before it is opened.
                        TapatalkForum forum = TapatalkForum.getForumFromAccount(activity, (TapatalkForum)o);
                        forum.setChannel("search");
                        forum.openTapatalkForum(activity);
                    }

                    break;
                case 8:
                    if ((o instanceof Topic)) {
                        Topic topic = (Topic)o;
                        // The last argument is true only when the topic carries a post id.
                        FeedTopicOpener.openFeedTopic(activity, topic, "search", !StringUtil.isEmpty(topic.getPostId()));
                    }

                    break;
                case 9:
                    if ((o instanceof BlogListItem)) {
                        ((BlogListItem)o).openBlog(activity);
                    }

                    break;
                case 15:
                    if ((o instanceof InterestTag)) {
                        InterestTag tag = (InterestTag)o;
                        if ((activity.interestManager != null) && 
                            (tag != null)) {
                            TapatalkTracker.logEvent("SearchEntryView", "Interest", TapatalkTracker.TrackerType.ALL);
                            // Follow state is toggled in both ForumFollowStore and
                            // interestManager, then the adapter redraws to show the new state.
                            // This is the same logic as onInterestFollowClick.
                            if (ForumFollowStore.isTagFollowed(activity, tag)) {
                                ForumFollowStore.unfollowTag(activity, tag);
                                activity.interestManager.deleteTag(tag.getTag());
                            } else {
                                ForumFollowStore.followTag(activity, tag);
                                activity.interestManager.saveInterestTag(tag);
                            }
                            if (activity.resultsAdapter != null) {
                                activity.resultsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                default: 
                    break;
            }
        }

        /**
         * Opens the more-results screen for one section. The channel strings match the dataType
         * keys given to sampleItems, and the full list is passed along with an interest tag built
         * from the current query.
         */
        @Override
        public final void onMoreClick(int type) {
            InterestTag searchInterest;
            Intent intent;
            switch (type) {
                case 1:
                    searchInterest = InterestTag.getTag(activity, activity.searchQuery);

                    intent = new Intent();
                    intent.putExtra("channel", "more_interests");
                    intent.putExtra("search_interest", searchInterest);
                    intent.putExtra("data_list", activity.interestTags);
                    intent.setClass(activity, SearchMoreItemResultActivity.class);
                    activity.startActivity(intent);
                    break;
                case 2:
                case 5:
                    searchInterest = InterestTag.getTag(activity, activity.searchQuery);

                    intent = new Intent();
                    intent.putExtra("channel", "more_forums");
                    intent.putExtra("search_interest", searchInterest);
                    intent.putExtra("data_list", activity.forums);
                    intent.setClass(activity, SearchMoreItemResultActivity.class);
                    activity.startActivity(intent);
                    break;
                case 3:
                case 6:
                    searchInterest = InterestTag.getTag(activity, activity.searchQuery);

                    intent = new Intent();
                    intent.putExtra("channel", "more_blogs");
                    intent.putExtra("search_interest", searchInterest);
                    intent.putExtra("data_list", activity.blogs);
                    intent.setClass(activity, SearchMoreItemResultActivity.class);
                    activity.startActivity(intent);
                    break;
                default:
                    break;
            }
        }

        @Override
        public final void onInterestFollowClick(Object o)
        {
            if ((o instanceof InterestTag)) {
                InterestTag tag = (InterestTag)o;
                if ((activity.interestManager != null) && 
                    (tag != null)) {
                    TapatalkTracker.logEvent("SearchEntryView", "Interest", TapatalkTracker.TrackerType.ALL);
                    if (ForumFollowStore.isTagFollowed(activity, tag)) {
                        ForumFollowStore.unfollowTag(activity, tag);
                        activity.interestManager.deleteTag(tag.getTag());
                    } else {
                        ForumFollowStore.followTag(activity, tag);
                        activity.interestManager.saveInterestTag(tag);
                    }
                    if (activity.resultsAdapter != null) {
                        activity.resultsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public final void onForumFollowClick(TapatalkForum forum, ImageView followImage, int position, int type)
        {
            if (forum != null) {
                forum.setChannel("search");
                AnalyticsTracker followFor = new AnalyticsTracker(activity, false);
                // Type 7 uses the card-style follow icons. Types 2 and 3 are tracked under the
                // entry-view event, and every other type under the results-view event; a site type
                // of 3 is labelled Blog.
                if (type == 7) {
                    followFor.setFollowIcons(R.drawable.cardview_followicon, R.drawable.cardview_followedicon);
                }
                if (forum != null) {
                    String siteType = (forum.getSiteType() == 3) ? "Blog" : "Forum";
                    if ((3 != type) && (2 != type)) {
                        followFor.setTrackingInfo("Search Results View: Follow", siteType, siteType, -1);
                    } else {
                        followFor.setTrackingInfo("SearchEntryView", siteType, siteType, -1);
                    }
                }
                // The toggle works on the forum already tagged with the search channel; the
                // adapter is refreshed afterwards so follow icons redraw.
                followFor.toggleFollow(forum, followImage);
                if (activity.resultsAdapter != null) {
                    activity.resultsAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public final void onRecentClear(int type)
        {
            // Clears recent tags from storage and memory, then drops group 0. The group is removed
            // from the adapter's list before the manager is notified, so expandable positions stay
            // in step.
            InterestTagCache.clearRecentTags(activity);
            activity.interestTags.clear();
            activity.resultsAdapter.clearRecentGroup(0);
            if (activity.resultsAdapter.getGroupList().size() > 0) {
                activity.resultsAdapter.getGroupList().remove(0);
                activity.expandableItemManager.notifyGroupItemRemoved(0);
            }
        }
    }

    static final class SearchKeyListener implements View.OnKeyListener {
        final SearchListActivity activity;

        SearchKeyListener(SearchListActivity searchListActivity) {
            this.activity = searchListActivity;
        }

        /**
         * On a key-down action of either of the two key codes checked, a non-empty keyword is only
         * saved as a recent tag and the event consumed; the search itself comes from
         * SearchTextWatcher. The third key code finishes the activity.
         */
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent event) {
            if ((event.getAction() == 0) && ((keyCode == 66) || (keyCode == 84))) {
                StringUtil.hideKeyboard(activity, activity.searchEditText);
                String keyword = activity.searchEditText.getText().toString();
                if (!StringUtil.isEmpty(keyword)) {
                    InterestTag tag = InterestTag.getTag(activity, keyword);
                    InterestTagCache.saveRecentTag(activity, tag, 0);
                    return true;
                }
                return false;
            }
            if (keyCode == 4) {
                activity.finish();
                return true;
            }
            return false;
        }
    }

    static final class ClearTextClickListener implements View.OnClickListener {
        final SearchListActivity activity;

        ClearTextClickListener(SearchListActivity searchListActivity) {
            this.activity = searchListActivity;
        }

        @Override
        public final void onClick(View view) {
            // Setting empty text fires SearchTextWatcher, which after its delay restores recent
            // tags and the full local list.
            activity.searchEditText.setText("");
        }
    }

    static final class SearchTextWatcher implements TextWatcher {
        final SearchListActivity activity;
        final ImageView clearView;

        SearchTextWatcher(SearchListActivity searchListActivity, ImageView clearView) {
            this.activity = searchListActivity;
            this.clearView = clearView;
        }

        @Override
        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}

        @Override
        public final void onTextChanged(CharSequence text, int start, int before, int count) {}

        /**
         * Each edit records the time and posts a runner 300 ms later carrying the text as it was
         * at that moment. The Handler is created on the UI thread where text callbacks arrive, so
         * the runner also runs there.
         */
        @Override
        public final void afterTextChanged(Editable editable) {
            String query = String.valueOf(editable);
            activity.lastTypeTime = System.currentTimeMillis();
            new Handler().postDelayed(new DelayedSearchRunner(this, query), 300L);
        }

        static final class DelayedSearchRunner implements Runnable {
            final SearchTextWatcher watcher;
            final String query;

            DelayedSearchRunner(SearchTextWatcher watcher, String query) {
                this.watcher = watcher;
                this.query = query;
            }

            @Override
            public final void run() {
                // Only search once typing has paused and the text actually changed
                if ((System.currentTimeMillis() - watcher.activity.lastTypeTime >= 200L) && ((watcher.activity.searchQuery == null) || (!watcher.activity.searchQuery.equals(query)))) {
                    // searchQuery is updated before anything else, so callbacks still in flight
                    // for the old keyword are discarded when they arrive.
                    watcher.activity.searchQuery = query;
                    if (watcher.activity.resultsAdapter != null) {
                        watcher.activity.resultsAdapter.setKeyword(watcher.activity.searchQuery);
                    }
                    if (watcher.activity.resultsAdapter != null) {
                        watcher.activity.resultsAdapter.clearData();
                    }
                    watcher.activity.interestTags.clear();
                    watcher.activity.forums.clear();
                    watcher.activity.blogs.clear();
                    // Empty text returns to recent tags plus all local items; non-empty text shows
                    // the clear icon and runs a full search.
                    if (StringUtil.isEmpty(query)) {
                        watcher.clearView.setVisibility(View.INVISIBLE);
                        watcher.activity.interestTags = InterestTagCache.getRecentTags(watcher.activity);
                        watcher.activity.resultsAdapter.resetDefaultLayout();
                        watcher.activity.resultsAdapter.setRecentInterests(watcher.activity.interestTags);
                        watcher.activity.resultsAdapter.setLocalItems(watcher.activity.allItems);
                    } else {
                        watcher.clearView.setVisibility(View.VISIBLE);
                        watcher.activity.search(query);
                    }
                }
            }
        }
    }

    static final class ShowRecentTouchListener implements View.OnTouchListener {
        final SearchListActivity activity;

        ShowRecentTouchListener(SearchListActivity searchListActivity) {
            this.activity = searchListActivity;
        }

        /**
         * Touching an empty search box swaps in recent tags and the full local list. Returning
         * false lets the EditText still take focus and place the cursor.
         */
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            if (StringUtil.isEmpty(activity.searchEditText.getText().toString())) {
                if (activity.resultsAdapter != null) {
                    activity.resultsAdapter.clearData();
                }
                activity.interestTags.clear();
                activity.forums.clear();
                activity.blogs.clear();
                activity.interestTags = InterestTagCache.getRecentTags(activity);
                activity.resultsAdapter.resetDefaultLayout();
                activity.resultsAdapter.setRecentInterests(activity.interestTags);
                activity.resultsAdapter.setLocalItems(activity.allItems);
            }
            return false;
        }
    }

    static final class InterestSearchListener implements TagSearchListener {
        final SearchListActivity activity;

        InterestSearchListener(SearchListActivity searchListActivity) {
            this.activity = searchListActivity;
        }

        @Override
        public final void onTagsFound(String keyword, ArrayList<String> tagNames) {
            // Responses for an outdated keyword, or with no names, are ignored. Otherwise at most
            // defaultLimit tags are built; for example, seven names with a limit of 3 keep the
            // first three.
            if ((tagNames.size() != 0) && (activity.searchQuery.equals(keyword))) {
                ArrayList interestTags = new ArrayList();
                for (int i = 0; i < Math.min(tagNames.size(), SearchListActivity.defaultLimit); i++) {
                    InterestTag interest = InterestTag.getTag(activity, tagNames.get(i));
                    interestTags.add(interest);
                }
                activity.resultsAdapter.setSearchInterests(interestTags);
            }
        }
    }

    static final class PopularInterestsLoadedListener implements PopularInterestsListener {
        final SearchListActivity activity;

        PopularInterestsLoadedListener(SearchListActivity searchListActivity) {
            this.activity = searchListActivity;
        }

        @Override
        public final void onInterestsLoaded(ArrayList<InterestTag> tags) {
            // A null or empty load leaves the default interest section unfilled.
            if ((tags == null) || (tags.size() == 0)) {
                return;
            }
            // A failure while caching is ignored so the loaded interests are still shown.
            try {
                InterestTagCache.cacheInterests(tags, CacheStore.getInterestCacheKey(activity));
            } catch (Exception ignored) {}
            activity.interestTags = tags;
            activity.resultsAdapter.setPopularInterests(activity.sampleItems(activity.interestTags, "more_interests"));
        }
    }

}
