/*
 * One call per requested page, with the raw EngineResponse left to the receiver to parse.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.net.EngineResponse;

/** Receives a page of a subforum's topics (get_topic) that TopicListLoader asked for. */
public interface TopicResultCallback {
    void onTopicsLoaded(EngineResponse response);
}
