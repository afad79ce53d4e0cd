/*
 * Receives a hot-search result: the forums, the topic and blog items, and the keyword searched.
 */
package com.syledor.tapatalkpro.ics.feed;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface ForumFeedCallback {
    public void onFeedLoaded(ArrayList<TapatalkForum> forums, ArrayList<Object> topics, String keyword);
}
