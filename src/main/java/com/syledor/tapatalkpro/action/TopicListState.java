/*
 * Shared, mutable paging state for one topic list. Its public fields are read and written directly
 * by the adapter and its callers; the only action taken on them here is reloadTopics.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.adapter.misc.TopicListAdapter2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The paging state of a subforum's topic list (TopicListAdapter2): how many topics the forum has
 * and how many are loaded, whether a page is on its way, and the prefixes the subforum's topics
 * take.
 */
public final class TopicListState {
    private final TopicListAdapter2 adapter;
    /** A page request is out. */
    public boolean requestPending;
    /** A page is loading (no further page is asked for meanwhile). */
    public boolean loading;
    public int totalTopicCount;
    public int loadedTopicCount;
    /** The subforum asks for a prefix on new topics, one of prefixes. */
    public boolean requiredPrefix;
    public ArrayList<HashMap<String, Object>> prefixes = new ArrayList<HashMap<String, Object>>();

    public TopicListState(TopicListAdapter2 adapter) {
        this.adapter = adapter;
    }

    /** Forgets the loaded pages and loads the list again from its first page. */
    public void reloadTopics() {
        // The counts are cleared before adapter.reload so the reload starts from zero.
        // requestPending, loading, requiredPrefix and prefixes are left as they were.
        totalTopicCount = 0;
        loadedTopicCount = 0;
        adapter.reload();
    }
}
