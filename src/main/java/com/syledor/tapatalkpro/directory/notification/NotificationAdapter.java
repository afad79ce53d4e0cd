/*
 * Backs a notification ListView with a list of NotificationData and picks each row's layout from
 * the tab type. The constructor fixes the tab type and derives a per-user cache key from it.
 * Fragments fill the public notifications list and then call notifyDataSetChanged, which on a
 * first page writes the list to CacheManager, or removes the entry when the list is empty.
 * restoreFromCache reads that entry back and sets ignoreNextChange, so the refresh it triggers
 * does not write the same list straight back. getView gets each row from NotificationViewBuilder
 * and attaches a NotificationItemListener.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.CacheManager;

import java.util.ArrayList;

public final class NotificationAdapter extends BaseAdapter {
    /**
     * Fragments clear and fill this directly; the cache is touched only when notifyDataSetChanged
     * follows.
     */
    public ArrayList<NotificationData> notifications = new ArrayList();
    private Activity activity;
    /**
     * Compared with the NotificationTabFragment keys to choose the cache key, row layout and
     * long-click handling; any value other than the message or subscription key falls to the
     * post-status layout.
     */
    String type = "";
    /**
     * When true, notifyDataSetChanged mirrors the list into the cache, so only first-page data is
     * cached.
     */
    private boolean firstPage = false;
    private NotificationBaseFragment fragment;
    /**
     * Refers to the same list object as notifications after each cache write.
     */
    private ArrayList cachedList;
    /**
     * Set by restoreFromCache so that the refresh it triggers skips writing the list it just read
     * back into the cache.
     */
    private boolean ignoreNextChange;
    NotificationHandler viewHelper;
    private String cacheKey;

    public NotificationAdapter(Activity activity, String notificationType, NotificationBaseFragment fragment) {
        this.activity = activity;
        this.type = notificationType;
        this.viewHelper = new NotificationHandler(activity);
        this.fragment = fragment;
        this.itemHelper = new NotificationViewBuilder(activity);
        this.itemHelper.setAdapter(this);
        // The user id is appended so each user has a separate entry, e.g. user 42 on the
        // subscription tab gets cachekey_subscriptiondatalist42.
        int currentUserId = com.syledor.tapatalkpro.util.StringUtil.toInt(UserSession.getInstance(this.activity).getUserId());
        if(NotificationTabFragment.messageKey.equals(this.type)) {
            this.cacheKey = NotificationBaseFragment.messageCacheKey + currentUserId;
        } else if (NotificationTabFragment.subscriptionKey.equals(this.type)) {
            this.cacheKey = NotificationBaseFragment.subscriptionCacheKey + currentUserId;
        } else {
            this.cacheKey = NotificationBaseFragment.youCacheKey + currentUserId;
        }
    }

    private NotificationViewBuilder itemHelper;

    /**
     * An empty page key marks the first page; any other key turns caching off until the next first
     * page.
     */
    public void updateFirstPage(String toKey) {
        this.firstPage = "".equals(toKey);
    }

    public void markFirstPage(boolean isFirstPage) {
        this.firstPage = true;
    }

    public String getType() {
        return this.type;
    }

    public int getCount() {
        return notifications.size();
    }

    public Object getItem(int position) {
        return notifications.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null)
            super.unregisterDataSetObserver(observer);
    }

    /**
     * The cache is updated before observers are told: an empty first page removes the entry, and a
     * non-empty one replaces it unless the change came from restoreFromCache. A cache failure is
     * printed and does not stop the list refresh.
     */
    public void notifyDataSetChanged() {
        if(this.firstPage) {
            try {
                if(this.notifications.size() <= 0) {
                    this.ignoreNextChange = false;
                    CacheManager.getInstance(this.activity).remove(this.cacheKey);
                } else if(!ignoreNextChange) {
                    this.cachedList = this.notifications;
                    CacheManager.getInstance(this.activity).put(this.cacheKey, this.cachedList);
                } else {
                    this.ignoreNextChange = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared on every call, so a skipped write covers only the one change that follows a
        // restore.
        this.ignoreNextChange = false;
        super.notifyDataSetChanged();
    }

    public void showEmptyView() {
        this.fragment.showEmptyView();
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationData data = notifications.get(position);
        View result;
        if (NotificationTabFragment.messageKey.equals(this.type)) {
            result = this.itemHelper.getMessageView(convertView, data, position);
        } else if (NotificationTabFragment.subscriptionKey.equals(this.type)) {
            result = this.itemHelper.getSubscriptionView(convertView, data, position);
        } else {
            result = this.itemHelper.getPostStatusView(convertView, data, position);
        }
        // A new listener is bound on each call, so a recycled row acts on the item it now shows.
        result.setOnClickListener(new NotificationItemListener(this, data, position));
        // Rows of the you tab get no long-click menu; setting null stops a recycled row from
        // keeping an old listener.
        if (!NotificationTabFragment.youKey.equals(this.type)) {
            result.setOnLongClickListener(new NotificationItemListener(this, data, position));
        } else {
            result.setOnLongClickListener(null);
        }
        return result;
    }

    public NotificationHandler getViewHelper() {
        return this.viewHelper;
    }

    /**
     * Replaces the current rows with the cached list so they show before the network load; a
     * missing or empty cache leaves the adapter unchanged.
     */
    public void restoreFromCache() {
        @SuppressWarnings("unchecked")
        ArrayList<NotificationData> cacheList = (ArrayList<NotificationData>)CacheManager.getInstance(activity).get(cacheKey);
        if(cacheList != null && cacheList.size() > 0) {
            ignoreNextChange = true;
            NotificationTabFragment.messageKey.equals(type);
            notifications.clear();
            notifications.addAll(cacheList);
            notifyDataSetChanged();
        }
    }
}
