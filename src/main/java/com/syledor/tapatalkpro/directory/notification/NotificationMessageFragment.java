/*
 * Runs the you notification tab. It shows the cached rows at once, then loads pages of 20 from the
 * server, replacing the list on the first page and appending on later ones. Loading starts on
 * creation if this tab was last open, or else when the tab first becomes visible. Scrolling to the
 * end fetches the next page, and a pull reloads from the first page, after the tab's push flag is
 * cleared and a broadcast is sent. The response callback resets the spinners, parses the page, may
 * put an edit-profile row first and stores the next page key.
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
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.NetworkUtils;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;

public final class NotificationMessageFragment extends NotificationBaseFragment {
    /**
     * The fields are set before the fragment is attached; onActivityCreated falls back to
     * getActivity only when the activity is still null.
     */
    public static NotificationMessageFragment newInstance(AccountEntryActivity liveActivity, NotificationListener listener) {
        NotificationMessageFragment frag = new NotificationMessageFragment();
        frag.activity = liveActivity;
        frag.callback = listener;
        return frag;
    }
    /**
     * Time in seconds of the last edit-profile row added; set only on a first page.
     */
    int lastEditProfileTime;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built with the you key, so rows use the post-status layout, get no long-click menu and
        // are cached under youCacheKey.
        adapter = new NotificationAdapter(activity, NotificationTabFragment.youKey, this);
        initViews();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index just past the last visible data row, with the footer left out, e.g. 20
                // rows and no footer with rows 10 to 19 showing gives 10 + 10 - 0 = 20, equal to
                // the total, so the next page is requested.
                int lastItem = firstVisibleItem + visibleItemCount - listView.getFooterViewsCount();
                // A list that fits on one screen never pages.
                if(visibleItemCount != totalItemCount) {
                    if(lastItem == totalItemCount) {
                        if(!loadingMore && !noMoreData) {
                            // A null or empty key means no next page is known.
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

        // Cached rows show before the load; the row count then picks the full-screen spinner for
        // an empty list or the pull spinner over cached rows.
        adapter.restoreFromCache();

        if(adapter.getCount() == 0)
            loadingView.setVisibility(View.VISIBLE);
        else
            refreshLayout.setRefreshing(true);

        // Only the tab that was last open loads here; the others wait for setUserVisibleHint.
        int lastTapPosition = AppPrefs.getPrefs(activity).getInt(AppPrefs.lastTabKey, 0);
        if(lastTapPosition == NotificationTabFragment.youTab) {
            loadNotifications();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // adapter is null until onActivityCreated, so a visibility call before then is left to the
        // load started there.
        if(isVisibleToUser && !dataLoaded && adapter != null) {
            loadNotifications();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadNotifications() {
        // The flag is set once the load starts; offline, the tab loads again when next shown.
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

    private void clearPushFlagAndReload() {
        // Skipped while a reload is out; otherwise paging state is reset so the response replaces
        // the list from the first page.
        if(needRefresh) {
            AppPrefs.getPrefs(activity).edit().putBoolean(AppPrefs.youPushKey, false).commit();
            activity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionnotificationtab_getpush"));
            needRefresh = false;
            noMoreData = false;
            pageKey = "";
            loadPage(pageKey);
        }
    }

    public void loadPage(String toKey) {
        // Pages are 20 items; the empty key is passed for the first page.
        String url = TapatalkApiUrls.getYouNotificationsUrl(activity, toKey, 20);

        request.fetchNotifications(url, new NotificationCallback() {
            @Override
            public void onNotificationLoaded(ApiResponse response) {
                // Spinners and footer are reset first, whatever the response holds, so a failed
                // page does not leave the list in a loading state.
                loadingView.setVisibility(View.GONE);

                if(listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(footerView);
                }
                loadingMore = false;
                refreshLayout.setRefreshing(false);

                // No data ends paging; on the first page it also shows the empty view.
                if(response == null || response.getData() == null || response.getData().length() <= 0) {
                    if("".equals(pageKey))
                        showEmptyView();
                    noMoreData = true;
                } else {
                    JSONObject jsonObject = response.getData();
                    // Must run before the notifyDataSetChanged below, so only a first-page result
                    // reaches the cache.
                    adapter.updateFirstPage(pageKey);
                    notificationResult = NotificationAction.parseNotification(activity, jsonObject);

                    // The first page replaces the list and is reported to the listener; later
                    // pages only append.
                    if("".equals(pageKey)) {
                        adapter.notifications.clear();
                        if(callback != null)
                            callback.onNotification(notificationResult);
                    }

                    boolean isEditedProfileLater = false;
                    // The prompt is considered only while its preference is on and more than 72
                    // hours (259200 seconds) have passed since the stored time. It is then added
                    // when gender, location or birthday is empty, or birthday is 1970-01-01 or
                    // 1970-01-02. With no stored time the default is now, so the difference is 0
                    // and no prompt appears.
                    if(AppPrefs.getPrefs(activity).getBoolean(AppPrefs.showEditProfileKey, true)) {
                        String tapatalkGender = AppPrefs.getPrefs(activity).getString("tapatalk_gender", "");
                        String tapatalkLocation = AppPrefs.getPrefs(activity).getString("tapatalk_location", "");
                        String tapatalkBirthday = AppPrefs.getPrefs(activity).getString("tapatalk_birthday", "");
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
                        // Seconds since the epoch; setting the GMT zone does not change the
                        // millisecond count.
                        int systemTime = Integer.parseInt(Long.valueOf(calendar.getTimeInMillis()/1000).toString());
                        int lastTime = AppPrefs.getPrefs(activity).getInt(AppPrefs.editProfileTimeKey, systemTime);
                        if((systemTime - lastTime) > 72*60*60) { //检查时间超过三天显示一次
                            if("".equals(tapatalkGender) || "".equals(tapatalkLocation) || "".equals(tapatalkBirthday) || "1970-01-01".equals(tapatalkBirthday) || "1970-01-02".equals(tapatalkBirthday))
                                isEditedProfileLater = true;
                        }
                    }

                    // The list was cleared just above, so the prompt row comes before this page's
                    // items.
                    if(isEditedProfileLater && "".equals(pageKey)) {//如果出现了编辑profile入口
                        ArrayList<NotificationData> datas = adapter.notifications;
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeZone(TimeZone.getTimeZone("gmt"));
                        lastEditProfileTime = Integer.parseInt(Long.valueOf(calendar.getTimeInMillis()/1000).toString());
                        NotificationData editNotificationData = new NotificationData();
                        editNotificationData.setNotificationType("edit_profile");
                        editNotificationData.setTime(lastEditProfileTime);
                        datas.add(editNotificationData);
                    }

                    // Only a page with items refreshes the list and the cache.
                    if(notificationResult.getNotificationDatas().size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.notifications.addAll(notificationResult.getNotificationDatas());
                        adapter.notifyDataSetChanged();
                    }

                    // Reached only when the list holds nothing, not even a prompt row.
                    if(adapter.notifications.size() <= 0) {
                        noMoreData = true;
                        if("".equals(pageKey))
                            showEmptyView();
                    }
                }

                // notificationResult is the last parsed page, which an empty response leaves
                // unchanged.
                needRefresh = true;
                pageKey = NotificationTabFragment.getLatestFeedId(notificationResult);
            }
        });
    }

    @Override
    public void showEmptyView() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if(ThemeUtil.isLightTheme(activity))
            emptyIcon.setImageResource(R.drawable.notificationtab_noyou);
        else
            emptyIcon.setImageResource(R.drawable.notificationtab_noyou_dark);
        emptyText.setText(getString(R.string.notificationtab_noyou));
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
