package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;

/**
 * Receives a loaded page of topics.
 */
public interface TopicListCallback {
    /**
     * Called with the page just loaded.
     */
    void onTopicsLoaded(ArrayList<Topic> topics);
}
