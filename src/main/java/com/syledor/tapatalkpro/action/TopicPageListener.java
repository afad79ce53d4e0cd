/*
 * Receives one feed page's forum lists, topic or blog items, unread count and rebuild_feed flag;
 * any list may be null.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface TopicPageListener {
    public void onTopicsLoaded(final ArrayList<TapatalkForum> rForums,
                               final ArrayList<TapatalkForum> tForum,
                               final ArrayList<Object> feedItems, int unreadCount, boolean rebuild_feed);
}
