/*
 * Filled field by field from one entry of a directory list, one setter for each key: fid, pid, tid
 * and topic_title.
 */
package com.syledor.tapatalkpro.bean;

/**
 * A topic the user follows on a forum, as the directory lists it (fid, pid, tid, topic_title).
 */
public class SubscribeTopic {

    private String forumId;
    /**
     * The post the follow points at, read from pid.
     */
    private String postId;
    private String topicId;
    private String topicTitle;

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
