package com.syledor.tools;

/** A screen showing one topic: tells which. */
public interface TopicIdHolder {
    /** The id of the topic shown, or null. */
    String getTopicId();
}
