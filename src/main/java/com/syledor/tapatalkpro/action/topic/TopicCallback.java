/*
 * Receives a loaded topic, or a message text instead.
 */
package com.syledor.tapatalkpro.action.topic;

import com.syledor.tapatalkpro.bean.Topic;

/**
 * 获取topic的Callback
 */
public interface TopicCallback {

    void onTopicLoaded(Topic topic);

    void onMessage(String message);
}
