/*
 * Shows one forum's topic feed as a paged list inside a pull-to-refresh layout. onActivityCreated
 * builds the adapter with a loading placeholder, fills it from cache, wires click, refresh and
 * floating-menu scroll listeners, and requests page 1 if the fragment is visible; otherwise
 * setUserVisibleHint requests it on first visibility. refreshTopics resets to page 1 and either
 * loads topics through ForumListLoader or, when the forum needs a login, replaces the list with a
 * login row. TopicsLoadCallback and FeedScrollListener share loadingTopics, loadingMore,
 * reachedEnd and currentPage with it to coordinate page loads.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.ads.AdsSession;
import com.syledor.tapatalkpro.activity.directory.ics.DirectoryBaseFragment;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.home.CardLoginView;
import com.syledor.tapatalkpro.ics.slidingMenu.MenuActionHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.NetworkUtils;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class ForumFeedFragment extends DirectoryBaseFragment {
    // Next page to request from the server for this fragment's forum
    public int currentPage = 1;
    public SlidingMenuActivity activity;
    ForumStatus forumStatus;
    /**
     * True from the start of a refresh until its callback runs; refreshTopics does nothing while
     * it is set, and the callback clears old items only while it is set.
     */
    boolean loadingTopics;
    /**
     * Cleared when a refresh starts and set again by the callback; the refresh menu item is
     * ignored while it is false.
     */
    boolean canRefresh = true;
    /**
     * Set by the scroll listener when it requests the next page and cleared by the callback, so
     * scrolling keeps one page request outstanding at a time.
     */
    boolean loadingMore = false;
    /**
     * Set when a later page returns no topics; the scroll listener then stops requesting pages.
     */
    boolean reachedEnd = false;
    /**
     * The topics of the latest result, replaced whenever a result carries a topics entry.
     */
    ArrayList<Topic> topics = new ArrayList();
    // 1 when topics can be loaded, 0 when the forum requires a login first
    public int listMode = 0;
    private boolean pendingRefresh = false;
    ListView listView;
    TopicFeedAdapter adapter;
    View loadingFooter;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Makes the first load run once, from whichever of onActivityCreated or setUserVisibleHint
     * first sees the fragment visible.
     */
    private boolean dataRequested = false;
    private int forumId;
    FloatingActionMenu floatingMenu;
    private ForumListLoader topicLoader;
    CardLoginView loginCard;

    /**
     * Only the forum id is saved in onSaveInstanceState, so a fragment recreated by the system has
     * a null floating menu and skips the menu scroll hookup.
     */
    public static ForumFeedFragment newInstance(int forumId, FloatingActionMenu fd) {
        final ForumFeedFragment f = new ForumFeedFragment();
        f.forumId = forumId;
        f.floatingMenu = fd;
        return f;
    }

    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated, since a recreated fragment is not built through
        // newInstance.
        outState.putInt("fid", this.forumId);
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.forum_feed_layout, null);
        // The layout's root view is the SwipeRefreshLayout itself, so it is cast directly.
        swipeRefresh = (SwipeRefreshLayout) v;
        listView = (ListView) v.findViewById(R.id.forum_feed_listview);
        return v;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (SlidingMenuActivity) getActivity();
        swipeRefresh.setColorSchemeResources(ThemeUtil.getRefreshColors());
        this.forumStatus = this.activity.forumStatus;
        if (savedInstanceState != null) {
            this.forumId = savedInstanceState.getInt("fid");
        }
        this.adapter = new TopicFeedAdapter(this.activity, this.listView, this.forumStatus, this);
        this.loadingFooter = new TapaTalkLoading(this.activity, 1);
        // Before the cache load the list holds just one fixed-height loading view, which the first
        // result from a refresh clears.
        this.adapter.getItems().clear();
        TapaTalkLoading tapaTalkLoading = new TapaTalkLoading(this.activity);
        tapaTalkLoading.setHeightInAbsListView(this.activity.getResources().getDimensionPixelOffset(R.dimen.dimen_550));
        this.adapter.getItems().add(tapaTalkLoading);
        this.topicLoader = new ForumListLoader(this.activity);
        // The login card and adapter are set up only when the list has no header yet.
        if (this.listView.getHeaderViewsCount() <= 0) {
            // The welcome card appears only for a user signed into neither the app nor this forum,
            // when the activity's openType is 2002 and the forum allows guests.
            if (!StringUtil.isTapatalkLoggedIn(this.activity) && !this.forumStatus.isLogin() && this.activity.openType == 2002 && this.forumStatus.isGuestOkay()) {
                loginCard = new CardLoginView(activity);
                loginCard.setOnActionClickListener(new CardLoginListener(this));
                loginCard.setTitle(String.format(activity.getString(R.string.welcome_to_forum), forumStatus.tapatalkForum.getName()));
                listView.addHeaderView(loginCard);
            }
            this.listView.setAdapter(this.adapter);
            this.adapter.loadFromCache();
        }
        this.listView.setSelector(R.color.transparent);
        this.listView.setDivider(null);
        this.listView.setOnItemClickListener(new ItemClickListener(this));
        if (this.floatingMenu != null) {
            this.floatingMenu.attachToListView(this.listView, new FloatingMenuListener(this), new FeedScrollListener(this));
        }
        loadAds();
        if (getUserVisibleHint()) {
            if (NetworkUtils.isNetworkAvailable(TapatalkApp.getInstance())) {
                // The spinner is shown only when more than the single loading placeholder is
                // listed, since the placeholder already indicates loading.
                if (this.adapter.getCount() > 1) {
                    this.swipeRefresh.setRefreshing(true);
                }
                this.refreshTopics();
            } else {
                this.swipeRefresh.setRefreshing(false);
            }
            // A forum that needs a login gets no spinner without a session; refreshTopics shows
            // the login row instead.
            if (!this.forumStatus.isGuestOkay() && !this.forumStatus.isLogin()) {
                this.swipeRefresh.setRefreshing(false);
            }
            this.dataRequested = true;
        }
        this.swipeRefresh.setOnRefreshListener(new RefreshListener(this));
    }

    public final void onDestroy() {
        super.onDestroy();
    }

    public final void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            // Exceptions from the superclass call are ignored so the load below still runs.
            super.setUserVisibleHint(isVisibleToUser);
        } catch (Exception e) {
        }
        // The adapter is null before onActivityCreated, so an early visibility change leaves
        // dataRequested false and the load to onActivityCreated.
        if (isVisibleToUser && !this.dataRequested && this.adapter != null) {
            if (NetworkUtils.isNetworkAvailable(TapatalkApp.getInstance())) {
                if (!(this.swipeRefresh == null || this.adapter == null || this.adapter.getCount() <= 1)) {
                    this.swipeRefresh.setRefreshing(true);
                }
                this.refreshTopics();
            } else if (this.swipeRefresh != null) {
                this.swipeRefresh.setRefreshing(false);
            }
            this.dataRequested = true;
        }
    }

    private void loadAds() {
        // Requests ads under the name "latest" for the forum's id, skipped while status or forum
        // is unset.
        if (!(this.forumStatus == null || this.forumStatus.tapatalkForum == null)) {
            AdsSession.requestAds(this.activity, "latest", this.forumStatus.tapatalkForum.getId().intValue(), this.forumStatus);
        }
    }

    public final void loadPage(int page) {
        // Adds "&page=N" to the feed URL for forumId; the callback keeps page so it can set
        // currentPage to page + 1.
        this.topicLoader.load(TapatalkApiUrls.getForumFeedUrl(this.activity, "" + this.forumId) + "&page=" + page, page, new TopicsLoadCallback(this, page));
    }

    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() != null) {
            // Groups 0 and 3 are cleared before the mark-as-read item is added to group 0, so
            // preparing the menu again does not add a second one.
            menu.removeGroup(0);
            menu.removeGroup(3);
            if (this.activity == null) {
                this.activity = (SlidingMenuActivity) getActivity();
            }
            if (this.activity.getForumStatus().isLogin()) {
                menu.addSubMenu(0, 100001, 0, R.string.mark_as_read);
            }
            Log.d("Menu", "" + menu.size());
            // For forums without guest access, pull-to-refresh is enabled only while logged in;
            // forums open to guests keep its current state.
            if (!this.activity.getForumStatus().isGuestOkay() && this.swipeRefresh != null) {
                if (this.activity.getForumStatus().isLogin()) {
                    this.swipeRefresh.setEnabled(true);
                } else {
                    this.swipeRefresh.setEnabled(false);
                }
            }
        }
    }

    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Id 1001 refreshes only when canRefresh is set and the forum can be read, as guest or
        // logged in.
        if (item.getItemId() == 1001 && this.canRefresh && this.activity.getForumStatus() != null) {
            if (this.activity.getForumStatus().isGuestOkay() || this.activity.getForumStatus().isLogin()) {
                if (this.swipeRefresh != null) {
                    this.swipeRefresh.setRefreshing(true);
                }
                this.refreshTopics();
            }
        } else if (item.getItemId() == 1011) {
            MenuActionHelper.handleMenuAction(this.activity, 1011);
        } else if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == 100001) {
            MenuActionHelper.handleForumMenuAction(this.activity, item.getItemId());
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public final void onConfigurationChanged(Configuration newConfig) {
    }

    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && this.pendingRefresh) {
            this.refreshTopics();
            this.pendingRefresh = false;
        }
    }

    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void refreshTopics() {
        // The loadingTopics guard keeps overlapping refreshes from each resetting the page and
        // clearing the list.
        if (!this.loadingTopics) {
            this.loadingTopics = true;
            this.canRefresh = false;
            currentPage = 1;
            loadAds();
            // With no forum status or forum known yet, no request is made.
            if (!(this.activity == null || this.activity.forumStatus == null || this.activity.forumStatus.tapatalkForum == null)) {
                if (this.activity.forumStatus.isGuestOkay() || this.activity.forumStatus.isLogin()) {
                    this.listMode = 1;
                    loadPage(currentPage);
                } else {
                    // listMode 0 also stops FeedScrollListener from loading pages, and
                    // pull-to-refresh stays off until onPrepareOptionsMenu sees a login.
                    this.listMode = 0;
                    this.swipeRefresh.setEnabled(false);
                    if (this.listView != null) {
                        this.removeLoadingFooter();
                        this.adapter.getItems().clear();
                        // A single "login" string item replaces every topic row.
                        this.adapter.getItems().add("login");
                        this.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    final void removeLoadingFooter() {
        // Any exception from removing the footer is ignored; the callback calls this on each
        // result.
        try {
            this.listView.removeFooterView(this.loadingFooter);
        } catch (Exception e) {
        }
    }
}
