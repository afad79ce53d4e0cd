package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.PopularInterestsTask;
import com.syledor.tapatalkpro.action.TagSearchTask;
import com.syledor.tapatalkpro.action.search.ForumSearch;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.ics.feed.ForumFeedLoader;
import com.syledor.tapatalkpro.util.AccountSorter;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search screen that mixes local matches (followed forums and tags), remote interest, forum and
 * blog searches, and a paged feed. Every async callback checks its keyword against searchQuery, so
 * replies to stale queries are dropped.
 */
public class SearchListActivity extends BaseActivity {

    private RecyclerView.Adapter wrappedAdapter;
    RecyclerViewExpandableItemManager expandableItemManager;
    EditText searchEditText;
    private LinearLayoutManager layoutManager;
    SearchAdapter resultsAdapter;
    private RecyclerView resultsRecyclerView;
    ArrayList<InterestTag> interestTags = new ArrayList<>();
    ArrayList<TapatalkForum> forums = new ArrayList<>();
    ArrayList<TapatalkForum> blogs = new ArrayList<>();
    ArrayList<ForumListItem> allItems = new ArrayList<>();

    private ForumSearch forumSearchTask;
    InterestTagManager interestManager;

    private ArrayList<ForumListItem> filteredItems = new ArrayList<>();
    private int forumOffset = 0;
    private int blogOffset = 0;
    String searchQuery = "";
    boolean reachedEnd = false;
    boolean isLoading = false;
    int page = 1;

    /**
     * Sample sizes: defaultLimit applies while the query is empty, searchLimit once a query
     * exists; tag search results are always capped at defaultLimit.
     */
    public static int defaultLimit = 3;
    public static int searchLimit = 5;
    private int currentLimit = defaultLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.searchlistview_layout);
        // When opened from a scheme link, the passed keyword is searched at once instead of
        // showing the default layout.
        if (getIntent().hasExtra("schemelink")) {
            this.schemeLink = getIntent().getBooleanExtra("schemelink", false);
        }
        if (getIntent().hasExtra("queryKeyword")) {
            searchQuery = getIntent().getStringExtra("queryKeyword");
        }
        ArrayList<TapatalkForum> forums = ForumManager.getAllForums(this);
        ArrayList<InterestTag> tags = ForumFollowStore.getFollowedTags(this);
        // Local items are followed forums plus followed tags, sorted together; search() filters
        // this list by name.
        allItems.addAll(forums);
        allItems.addAll(tags);
        AccountSorter.sort(allItems);

        forumSearchTask = new ForumSearch(this);
        interestManager = new InterestTagManager(this);

        resultsRecyclerView = (RecyclerView) findViewById(R.id.search_list_rv);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The wrapped adapter must be set before attachRecyclerView, so the expandable manager
        // sees its own adapter.
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        resultsAdapter = new SearchAdapter(this, expandableItemManager);

        resultsRecyclerView.setLayoutManager(layoutManager);
        wrappedAdapter = expandableItemManager.createWrappedAdapter(resultsAdapter);
        resultsRecyclerView.setAdapter(wrappedAdapter);
        expandableItemManager.attachRecyclerView(resultsRecyclerView);

        RelativeLayout searchLayout = (RelativeLayout) findViewById(R.id.exploresearch_container);
        searchEditText = (EditText) searchLayout.findViewById(R.id.exploresearch_edittext);
        final ImageView clearView = (ImageView) searchLayout.findViewById(R.id.exploresearch_clear);
        clearView.setVisibility(View.INVISIBLE);

        searchEditText.setOnKeyListener(new SearchListActivity$6(this));
        clearView.setOnClickListener(new SearchListActivity$7(this));
        searchEditText.addTextChangedListener(new SearchListActivity$8(this, clearView));
        searchEditText.setOnTouchListener(new SearchListActivity$9(this));

        if (resultsAdapter != null) {
            resultsAdapter.setResultClickListener(new SearchListActivity$5(this));
        }

        resultsRecyclerView.addOnScrollListener(new SearchListActivity$1(this, layoutManager));

        resultsRecyclerView.setOnTouchListener(new SearchListActivity$4(this));

        setToolbar(findViewById(R.id.exploreserch_toolbar));
        setNavigationIcon(R.drawable.navigation_back);

        final ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        if (SearchListActivity.this.schemeLink) {
            searchEditText.setText(searchQuery);
            search(searchQuery);
        } else {
            resultsAdapter.initDefaultLayout();
            // Cached popular interests avoid a network load; an empty or null cache falls back to
            // PopularInterestsTask.
            interestTags = InterestTagCache.getCachedInterests(this);
            if(interestTags != null && interestTags.size() > 0) {
                resultsAdapter.setPopularInterests(sampleItems(interestTags, "more_interests"));
            } else {
                PopularInterestsTask task = new PopularInterestsTask(SearchListActivity.this);
                task.load(new SearchListActivity$11(this));
            }
            // Empty query loads the default forum and blog lists.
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
     * Resets paging to page 1 and starts three independent requests: tags, forums and the feed.
     * Local filtering runs synchronously in between.
     */
    final void search(String query) {
        page = 1;
        resultsAdapter.initSearchLayout();
        //Interest search
        TagSearchTask interestSearch = new TagSearchTask(this);
        interestSearch.setLimit(defaultLimit);
        interestSearch.search(query, new SearchListActivity$10(this));

        if (allItems != null && allItems.size() != 0) {
            try {
                filteredItems.clear();
                String name = "";
                // The query is quoted, so regex characters in user input match literally; for
                // example "c++" finds "C++ Forum".
                Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
                for (ForumListItem item : allItems) {
                    if(item instanceof TapatalkForum) {
                        name = ((TapatalkForum) item).getName();
                    }
                    if(item instanceof InterestTag) {
                        name = ((InterestTag) item).getTagDisplay();
                    }
                    Matcher matcher = pattern.matcher(name);
                    // Items only match while query is still the current searchQuery; a newer
                    // keystroke leaves the filtered list empty.
                    if (matcher.find() && searchQuery.equals(query)) {
                        filteredItems.add(item);
                    }
                }
            } catch (Exception ignored) {}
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
            forumSearchTask.searchForums(query, forumOffset, blogOffset, "", page, new SearchListActivity$2(this));
        }
    }

    /**
     * Does nothing for an empty query. isLoading blocks the scroll listener until the feed
     * callback clears it.
     */
    public final void loadMoreResults() {
        if(!StringUtil.isEmpty(searchQuery)) {
            isLoading = true;
            new ForumFeedLoader(SearchListActivity.this).loadForumFeed(searchQuery, page, false, new SearchListActivity$3(this));
        }
    }

    /**
     * Returns up to currentLimit items and tells the adapter whether to show "more". Returns null
     * if there is no adapter. With a query it takes the first items in order; without one it draws
     * distinct random items, e.g. 10 forums with limit 3 gives 3 random ones.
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
        if (data.size() <= currentLimit) {
            samples.addAll(data);
            resultsAdapter.setShowMore(dataType, false);
        } else {
            // A copy is used so removing picked items never changes the caller's list.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }

}
