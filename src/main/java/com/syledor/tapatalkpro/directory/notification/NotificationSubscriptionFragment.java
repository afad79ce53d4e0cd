/*
 * Runs the subscription notification tab like the you tab: cached rows first, pages of 20 from the
 * server, the next page on scrolling to the end, and a first-page reload on pull. It differs in
 * that each page makes a new NotificationAction, clearPushFlagAndReload does not check
 * needRefresh, only the page key governs paging, and no edit-profile row is added. handleResponse
 * does the parsing and list updates for any non-null data.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.NotificationAction;
import com.syledor.tapatalkpro.action.NotificationCallback;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.NetworkUtils;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONObject;

public final class NotificationSubscriptionFragment extends NotificationBaseFragment {
    public static NotificationSubscriptionFragment newInstance(AccountEntryActivity liveActivity, NotificationListener listener) {
        NotificationSubscriptionFragment frag = new NotificationSubscriptionFragment();
        frag.activity = liveActivity;
        frag.callback = listener;
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Rows use the subscription layout and long-click menu and are cached under
        // subscriptionCacheKey.
        adapter = new NotificationAdapter(activity, NotificationTabFragment.subscriptionKey, this);
        initViews();
        adapter.restoreFromCache();

        if(adapter.getCount() == 0)
            loadingView.setVisibility(View.VISIBLE);
        else
            refreshLayout.setRefreshing(true);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItem = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount();
                // No page is requested when the end index is 1, e.g. one row showing from the top,
                // or when all items fit on screen.
                if(lastItem != 1 && visibleItemCount != totalItemCount) {
                    if(lastItem == totalItemCount) {
                        // Unlike the you tab, noMoreData is not checked here; only the page key
                        // stops paging.
                        if(!loadingMore) {
                            if(pageKey != null && !"".equals(pageKey)) {
                                loadingMore = true;
                                listView.addFooterView(footerView);
                                loadPage(pageKey);
                            }
                        }
                    }
                }
            }
        });

        int lastTapPosition = AppPrefs.getPrefs(activity).getInt(AppPrefs.lastTabKey, 0);
        // Only loads when this tab was last open; otherwise setUserVisibleHint starts the load.
        if(lastTapPosition == NotificationTabFragment.subscriptionTab) {
            loadNotifications();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter is null before onActivityCreated, so an earlier visibility call is left to the
        // load there.
        if(isVisibleToUser && !dataLoaded && adapter != null) {
            loadNotifications();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Here dataLoaded is set after the load starts, as in the "you" tab.
     */
    private void loadNotifications() {
        if(NetworkUtils.isNetworkAvailable(TapatalkApp.getInstance())) {
            clearPushFlagAndReload();
            dataLoaded = true;
        } else {
            if(refreshLayout != null)
                refreshLayout.setRefreshing(false);
            if(loadingView != null)
                loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Always resets to the first page; of the callers here, only onRefresh checks needRefresh
     * first.
     */
    private void clearPushFlagAndReload() {
        AppPrefs.getPrefs(activity).edit().putBoolean(AppPrefs.subscriptionPushKey, false).commit();
        activity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionnotificationtab_getpush"));
        needRefresh = false;
        pageKey = "";
        loadPage(pageKey);
    }

    public void loadPage(String toKey) {
        // A new request object per page replaces the one made in the base class.
        this.request = new NotificationAction(activity);
        String url = TapatalkApiUrls.getSubscriptionNotificationsUrl(activity, toKey, 20);
        this.request.fetchNotifications(url, new NotificationCallback() {
            @Override
            public void onNotificationLoaded(ApiResponse response) {
                loadingView.setVisibility(View.GONE);

                if(listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
                loadingMore = false;
                refreshLayout.setRefreshing(false);

                // Empty data still goes to handleResponse; only null data shows the empty view
                // directly.
                if(response == null || response.getData() == null) {
                    if("".equals(pageKey))
                        showEmptyView();
                } else {
                    handleResponse(response.getData());
                }

                needRefresh = true;
                // A null response leaves notificationResult as the previous page, so the same next
                // key is kept.
                pageKey = NotificationTabFragment.getLatestFeedId(notificationResult);
            }
        });
    }

    /**
     * pageKey must still hold the key of the page just loaded, since it tells the first page from
     * later ones; loadPage replaces it only after this returns.
     */
    public void handleResponse(JSONObject jsonObject) {
        adapter.updateFirstPage(pageKey);
        notificationResult = NotificationAction.parseNotification(activity, jsonObject);

        if("".equals(pageKey)) {
            adapter.notifications.clear();
            if(callback != null)
                callback.onNotification(notificationResult);
        }

        // An empty later page changes nothing; an empty first page leaves the list cleared and
        // shows the empty view without notifying the adapter.
        if(notificationResult.getNotificationDatas().size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifications.addAll(notificationResult.getNotificationDatas());
            adapter.notifyDataSetChanged();
        } else if("".equals(pageKey)) {
            showEmptyView();
        }
    }

    @Override
    public void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if(ThemeUtil.isLightTheme(activity))
            emptyIcon.setImageResource(R.drawable.notificationtab_nosubscription);
        else
            emptyIcon.setImageResource(R.drawable.notificationtab_nosubscription_dark);
        emptyText.setText(getString(R.string.notificationtab_nosubscription));
    }

    @Override
    public void onRefresh() {
        // A pull while a reload is out does nothing; otherwise the list reloads from the first
        // page.
        if(needRefresh) {
            clearPushFlagAndReload();
            refreshLayout.setRefreshing(true);
        }
    }
}
