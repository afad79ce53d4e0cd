/*
 * Shows a full list of search results (interests, forums or blogs) that the caller passes in the
 * intent, in an expandable RecyclerView driven by SearchAdapter. For the forum and blog channels,
 * scrolling to the end asks ForumSearch for the next page and appends it until a page comes back
 * empty. Clicks open a forum, open the interest results screen, toggle an interest follow in
 * ForumFollowStore, or follow a forum through AnalyticsTracker. Each resume reloads followed forum
 * ids and tags into the adapter so follow icons match the stored state.
 */
package com.syledor.tapatalkpro.directory.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.InterestTagManager;
import com.syledor.tapatalkpro.action.search.ForumSearch;
import com.syledor.tapatalkpro.action.search.ForumSearchListener;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.AnalyticsTracker;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public class SearchMoreItemResultActivity extends BaseActivity {
    private ActionBar actionBar;
    private RecyclerView resultRecyclerView;
    Activity activity;
    SearchAdapter resultAdapter;
    LinearLayoutManager layoutManager;
    InterestTag interestTag;
    String channel = "";
    private ArrayList<Object> dataList = new ArrayList<>();
    /**
     * Set while a page request is in flight, so further scroll events don't start duplicate
     * requests until the callback clears it.
     */
    boolean loading = false;
    /**
     * Becomes true once a page returns no items and is never reset, so paging stops for the rest
     * of this screen.
     */
    boolean loadedAll = false;
    /**
     * Starts at 1 because the intent list counts as the first page, so the first scroll request
     * asks for page 2.
     */
    int page = 1;
    /**
     * "forum" or "blog" depending on the channel; it stays "" otherwise, but then no scroll
     * listener is added and it is never sent.
     */
    String searchType = "";
    ForumSearch searchTask;
    InterestTagManager followHelper ;
    private RecyclerView.Adapter wrappedAdapter;
    private RecyclerViewExpandableItemManager expandableItemManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchresult_listview_layout);
        resultRecyclerView = (RecyclerView) findViewById(R.id.search_list_result_rv);
        activity = SearchMoreItemResultActivity.this;
        channel = getIntent().getStringExtra("channel");
        interestTag = (InterestTag) activity.getIntent().getSerializableExtra("search_interest");
        // Replaces the empty list made at field initialisation with the results the caller already
        // has.
        dataList = (ArrayList<Object>) activity.getIntent().getSerializableExtra("data_list");
        if ("more_forums".equals(channel)) {
            searchType = "forum";
        }
        if ("more_blogs".equals(channel)) {
            searchType = "blog";
        }

        // An empty tag stands in when none was passed, so the later getTagDisplay and getTag calls
        // have an object to use.
        if (interestTag == null) {
            interestTag = new InterestTag();
        }
        setToolbar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        // Picks the title by channel and by whether a tag was searched: "more_interests" with no
        // tag display gives trending interests, with one the upper-cased interests string;
        // "more_forums" gives trending forums or profile forums; any other channel falls to the
        // blog strings.
        actionBar.setTitle(channel.equals("more_interests") ? (StringUtil.isEmpty(interestTag.getTagDisplay()) ? activity.getString(R.string.trending_interests)
                : activity.getString(R.string.interests).toUpperCase()) : channel.equals("more_forums")
                ? (StringUtil.isEmpty(interestTag.getTagDisplay()) ? activity.getString(R.string.trending_forums)
                : activity.getString(R.string.profile_forums)) : (StringUtil.isEmpty(interestTag.getTagDisplay()) ? activity.getString(R.string.trending_blogs)
                : activity.getString(R.string.blogs)));
        setNavigationIcon(R.drawable.navigation_back);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        // The item manager wraps resultAdapter, and the wrapped adapter is what the RecyclerView
        // is given.
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        resultAdapter = new SearchAdapter(activity, expandableItemManager);
        resultRecyclerView.setLayoutManager(layoutManager);
        wrappedAdapter = expandableItemManager.createWrappedAdapter(resultAdapter);
        resultRecyclerView.setAdapter(wrappedAdapter);
        expandableItemManager.attachRecyclerView(resultRecyclerView);
        resultAdapter.setChannel(channel);
        // The intent data is shown before any paging starts.
        resultAdapter.addData(channel, dataList);
        // Only forum and blog lists page; interest lists show just what was passed in.
        if ("more_forums".equals(channel) || "more_blogs".equals(channel)) {
            resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Load the next page once the end of the list is visible
                    boolean scrollBottom = layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() != 0 && layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() >= layoutManager.getItemCount();
                    if (scrollBottom && !loading && !loadedAll) {
                        // The page number goes up before the request, so each request asks for the
                        // next unseen page.
                        page++;
                        loading = true;
                        searchTask = new ForumSearch(activity);
                        searchTask.search(interestTag.getTag(), 0, -1, searchType, page, new ForumSearchListener() {
                            @Override
                            public void onForums(ArrayList<TapatalkForum> forums, ArrayList<TapatalkForum> blogs, String errorString) {
                                // Cleared first, whatever the result, so another scroll can
                                // request the next page. errorString is not read, so a failed
                                // request with null lists is handled like an empty page.
                                loading = false;
                                if ("more_forums".equals(channel)) {
                                    if (forums != null && forums.size() > 0) {
                                        resultAdapter.addData(channel, forums);
                                    } else {
                                        // An empty or null page drops the load-more row and ends
                                        // paging.
                                        resultAdapter.removeLoadMore();
                                        loadedAll = true;
                                    }

                                } else if ("more_blogs".equals(channel)) {
                                    if (blogs != null && blogs.size() > 0) {
                                        resultAdapter.addData(channel, blogs);
                                    } else {
                                        resultAdapter.removeLoadMore();
                                        loadedAll = true;
                                    }
                                }
                            }
                        });
                    }
                }
            });
        }

        resultAdapter.setOnResultClickListener(new ResultClickListener() {
            @Override
            public void onItemClick(Object data, int type) {
                if (data instanceof TapatalkForum) {
                    // The forum is looked up against the account before opening, and tagged with
                    // the "search" channel.
                    TapatalkForum forum = TapatalkForum.getForumFromAccount(activity, (TapatalkForum) data);
                    forum.setChannel("search");
                    forum.openTapatalkForum(activity);
                } else if (data instanceof InterestTag) {
                    InterestTag interestTag = (InterestTag) data;
                    // The chosen tag is stored as a recent search before its result screen starts.
                    InterestTagCache.addRecentTag(activity, interestTag, 0);
                    Intent intent = new Intent();
                    intent.putExtra("search_interest", interestTag);
                    intent.setClass(activity, SearchInterestResultActivity.class);
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onInterestFollowClick(final Object data) {
                if (data instanceof InterestTag) {
                    followHelper = new InterestTagManager(activity);
                    // Toggles the follow: the local store is updated first, then
                    // InterestTagManager gets the follow or unfollow. notifyDataSetChanged redraws
                    // the follow icons from the new state.
                    if (ForumFollowStore.isTagFollowed(activity, (InterestTag) data)) {
                        ForumFollowStore.removeTag(activity, (InterestTag) data);
                        followHelper.unfollowTag(((InterestTag) data).getTag());
                    } else {
                        ForumFollowStore.addTag(activity, (InterestTag) data);
                        followHelper.followTag((InterestTag) data);
                    }
                    resultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMoreClick(int position) {

            }

            @Override
            public void onRecentClear(int position) {

            }

            @Override
            public void onForumFollowClick(TapatalkForum forum, ImageView imageview, int position, int viewType) {
                if (forum != null) {
                    forum.setChannel("search");
                    AnalyticsTracker analyticsTracker = new AnalyticsTracker(activity, false);
                    // For view type 7 the tracker is given the cardview follow and followed icons.
                    if (viewType == 7)
                        analyticsTracker.setFollowIcons(R.drawable.cardview_followicon, R.drawable.cardview_followedicon);
                    if (forum != null) {
                        String label;
                        // Site type 3 is labelled "Blog"; every other type is "Forum".
                        if (forum.getSiteType() == 3) {
                            label = "Blog";
                        } else {
                            label = "Forum";
                        }
                        // The event name depends on whether this list came from a searched tag or
                        // the untagged entry view.
                        if (StringUtil.isEmpty(interestTag.getTagDisplay())) {
                            analyticsTracker.trackEvent("SearchEntryView", label, label, -1);
                        } else {
                            analyticsTracker.trackEvent("Search Results View: Follow", label, label, -1);
                        }
                    }
                    // The tracker gets the forum and its icon view to carry out the follow.
                    analyticsTracker.followForum(forum, imageview);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;
        // The toolbar back arrow closes this screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            isConsumed = true;
        } else {
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }


    public void onResume() {
        super.onResume();
        // Follows may have changed on other screens, so the adapter's forum ids and tags are
        // reloaded on each resume; the null check covers a resume before the adapter exists.
        if(resultAdapter != null){
            resultAdapter.setForumIds(ForumManager.getForumIds(activity));
            resultAdapter.setFollowedTags(ForumFollowStore.getTags(activity));
            resultAdapter.notifyDataSetChanged();
        }
    }
}
