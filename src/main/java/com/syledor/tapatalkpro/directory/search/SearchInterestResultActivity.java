/*
 * Shows what belongs to one interest tag in the shared search list: the forums and blogs for the
 * tag fill the result sections once, and topics about it arrive page by page in the feed section
 * as the list nears its end. The page number, the loading flag and reachedEnd are shared by the
 * scroll listener and loadTopics, keeping one request in flight and stopping after an empty page.
 * A follow tap toggles the forum and re-reads the followed ids so the icons redraw, and onResume
 * re-reads ids and tags the same way.
 */
package com.syledor.tapatalkpro.directory.search;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.search.ForumSearch;
import com.syledor.tapatalkpro.action.search.ForumSearchListener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.feed.ForumFeedCallback;
import com.syledor.tapatalkpro.ics.feed.ForumFeedLoader;
import com.syledor.tapatalkpro.util.AnalyticsTracker;
import com.syledor.tapatalkpro.util.EndlessScrollListener;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * The results of one interest tag (extra "search_interest"): the forums and blogs of the tag and
 * the topics about it, the topics paged on scroll.
 */
public class SearchInterestResultActivity extends BaseActivity {
    InterestTag interestTag;
    SearchAdapter resultAdapter;
    boolean loading = false;
    boolean reachedEnd = false;
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresult_listview_layout);
        interestTag = (InterestTag) getIntent().getSerializableExtra("search_interest");
        // A missing extra gives an empty tag, so later getTag and getTagDisplay calls have an
        // object to work on.
        if (interestTag == null) {
            interestTag = new InterestTag();
        }
        setToolbar(findViewById(R.id.toolbar));
        setNavigationIcon(R.drawable.navigation_back);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(interestTag.getTagDisplay());
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.search_list_result_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // null passes no saved expansion state, so the list starts fresh on each creation.
        RecyclerViewExpandableItemManager expandableItemManager = new RecyclerViewExpandableItemManager(null);
        resultAdapter = new SearchAdapter(this, expandableItemManager);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView gets the library's wrapped adapter, not resultAdapter itself;
        // attachRecyclerView follows.
        recyclerView.setAdapter(expandableItemManager.createWrappedAdapter(resultAdapter));
        expandableItemManager.attachRecyclerView(recyclerView);
        // The tag's display name becomes the description of interest rows in the feed.
        resultAdapter.setKeyword(interestTag.getTagDisplay());
        // Search mode with the loading row, which stays until the feed returns an empty page.
        resultAdapter.initSearchLayout();
        resultAdapter.setResultClickListener(new ResultClickListener() {
            @Override
            public void onItemClick(Object item, int type) {
                // Forums go through the account's record before opening and are tagged with the
                // search channel; blogs open directly; other rows, such as topics, do nothing
                // here.
                if (item instanceof TapatalkForum) {
                    TapatalkForum forum = TapatalkForum.getForumFromAccount(SearchInterestResultActivity.this, (TapatalkForum) item);
                    forum.setChannel("search");
                    forum.openTapatalkForum(SearchInterestResultActivity.this);
                } else if (item instanceof BlogListItem) {
                    ((BlogListItem) item).openBlog(SearchInterestResultActivity.this);
                }
            }

            @Override
            public void onMoreClick(int type) {
            }

            @Override
            public void onInterestFollowClick(Object item) {
            }

            @Override
            public void onForumFollowClick(TapatalkForum forum, ImageView followImage, int position, int type) {
                forum.setChannel("search");
                AnalyticsTracker tracker = new AnalyticsTracker(SearchInterestResultActivity.this, false);
                // Site type 3 is labelled Blog, anything else Forum.
                tracker.setTrackingInfo("Search Results View: Follow", forum.getSiteType() == 3 ? "Blog" : "Forum", null, -1);
                tracker.toggleFollow(forum, followImage);
                // Re-reads the followed ids after the toggle and redraws, so every row's icon
                // matches.
                resultAdapter.setFollowedForumIds(ForumManager.getForumIds(SearchInterestResultActivity.this));
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRecentClear(int type) {
            }
        });

        // Forum and blog results arrive once; each setter refreshes its section, and an empty list
        // leaves that section out.
        new ForumSearch(this).searchForums(interestTag.getTag(), 0, 1, "", 1, new ForumSearchListener() {
            @Override
            public void onForums(ArrayList<TapatalkForum> forums, ArrayList<TapatalkForum> blogs, String keyword) {
                resultAdapter.setSearchForums(forums);
                resultAdapter.setSearchBlogs(blogs);
            }
        });
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Both flags keep a new page request from starting while one is pending or after
                // the last page.
                if (!loading && !reachedEnd) {
                    loadTopics();
                }
            }
        });
        loadTopics();
    }

    /** The next page of topics about the tag; an empty page ends the paging. */
    final void loadTopics() {
        // Set before the request, so onLoadMore ignores scrolls until the callback clears it.
        loading = true;
        new ForumFeedLoader(this).loadForumFeed(interestTag.getTag(), page, false, new ForumFeedCallback() {
            @Override
            public void onFeedLoaded(ArrayList<TapatalkForum> forums, ArrayList<Object> feeds, String keyword) {
                loading = false;
                // Forums are added before the feed rows, so topic rows can name their forum when
                // bound.
                resultAdapter.addFeedForums(forums);
                // A null or empty page marks the end and drops the loading row; a page with rows
                // is appended, and the loading row stays after it.
                if (feeds == null || feeds.size() == 0) {
                    reachedEnd = true;
                    resultAdapter.removeLoadingItem();
                } else {
                    resultAdapter.addFeeds(feeds);
                }
                // Advances even after the empty page, though reachedEnd stops further loads;
                // starting from 1, the first callback moves page to 2.
                page++;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every return, so follow icons match the stored state.
        resultAdapter.setFollowedForumIds(ForumManager.getForumIds(this));
        resultAdapter.setFollowedTags(ForumFollowStore.getFollowedTags(this));
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
