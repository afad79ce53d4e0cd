/*
 * Shared base for the notification tab fragments. It inflates the common tab layout and holds the
 * list, swipe-to-refresh, empty and loading views, plus the paging state that subclasses update
 * while loading. A subclass calls super in onActivityCreated, which supplies the activity and a
 * NotificationAction, then creates the adapter and calls initViews to wire the adapter and the
 * refresh layout. showEmptyView and onRefresh do nothing here; both subclasses override them.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.action.NotificationAction;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.ui.HideableToolbar.ScrollChecker;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.tapatalk.forumlilaussiepremscomau.R;

import android.support.v4.view.ViewCompat;

import java.util.ArrayList;

public class NotificationBaseFragment extends ThemedFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Prefixes of per-user cache keys; NotificationAdapter appends the user id.
     */
    public static String messageCacheKey = "cachekey_messagedatalist";
    public static String youCacheKey = "cachekey_youdatalist";
    public static String subscriptionCacheKey = "cachekey_subscriptiondatalist";
    protected AccountEntryActivity activity;
    protected NotificationAdapter adapter;
    protected MultiSwipeRefreshLayout refreshLayout;
    public ListView listView;
    /**
     * Key of the next page to fetch; the empty string means the first page, and subclasses replace
     * it after each response.
     */
    protected String pageKey = "";
    protected ImageView emptyIcon;
    protected TextView emptyText;
    protected View emptyView;
    /**
     * Set once a load starts, so later visibility changes do not load again; reset in onDestroy.
     */
    public boolean dataLoaded = false;
    /**
     * Cleared when a first-page reload starts and set again when any response arrives, so a pull
     * while a reload is out is ignored.
     */
    protected boolean needRefresh = true;
    protected NotificationListener callback;

    protected View loadingView;

    protected View footerView;
    /**
     * True while a next-page request is out; it blocks further paging and makes canChildScrollUp
     * report true, so a pull cannot start a refresh meanwhile.
     */
    protected boolean loadingMore = false;
    /**
     * Set when a page comes back with no data; only the you tab checks it before paging.
     */
    protected boolean noMoreData = false;
    protected ArrayList<TapatalkForum> forums = new ArrayList();
    protected Notification notificationResult;
    protected NotificationAction request;

    /**
     * Only finds the views; the adapter and listeners are attached later in initViews, once the
     * activity is known.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstance) {
        View v = inflater.inflate(R.layout.notificationtab_layout, null);

        this.refreshLayout = (MultiSwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        this.listView = (ListView) v.findViewById(R.id.notification_listview);
        this.emptyView = v.findViewById(R.id.no_notification);
        this.emptyIcon = (ImageView) v.findViewById(R.id.nodata_icon);
        this.emptyText = (TextView) v.findViewById(R.id.nodata_text);
        this.loadingView = v.findViewById(R.id.fullscreen_progress_lay);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // newInstance may already have set the activity; otherwise it comes from the host, which
        // must be an AccountEntryActivity or the cast fails.
        if(activity == null)
            activity = (AccountEntryActivity) getActivity();
        request = new NotificationAction(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a recreated fragment load again when it is shown.
        dataLoaded = false;
    }

    /**
     * Must run after onCreateView and after the subclass creates the adapter, which it hands to
     * the list. The footer is built here but added to the list only while more is loading.
     */
    protected final void initViews() {
        footerView = new TapaTalkLoading(activity, 1);
        loadingView.setVisibility(View.GONE);

        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);
        listView.setDivider(null);

        if(refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            int start = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin_notificationtab);
            int end = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin_notificationtab);
            int toolbarHeight = activity.getToolbarHeight();
            // Both offsets move down by the toolbar height so the spinner appears below the
            // toolbar, e.g. a 10px margin with a 56px toolbar gives 66px.
            start += toolbarHeight;
            end += toolbarHeight;
            refreshLayout.setProgressViewOffset(false, start, end);
            refreshLayout.setColorSchemeResources(ThemeUtil.getRefreshColors());
            // A pull refreshes only at the top of the list: while loading more, or when the list
            // has rows and can still scroll up, the gesture goes to the list instead.
            refreshLayout.setCanChildScrollUp(new ScrollChecker() {
                @Override
                public boolean canChildScrollUp() {
                    if(loadingMore)
                        return true;
                    return !listView.getAdapter().isEmpty() && ViewCompat.canScrollVertically(listView, -1);
                }
            });
        }
    }

    public void showEmptyView(){

    }

    public final void setForums(ArrayList<TapatalkForum> forums){
        this.forums = forums;
    }

    @Override
    public void onRefresh() {

    }
}
