/*
 * A plain holder that a search call fills and the result screen reads; it does no parsing or
 * paging of its own.
 */
package com.syledor.tapatalkpro.bean;

import java.util.List;

/**
 * A forum's answer to search / search_topic: the found topics or posts, the totals, and the
 * search id that later pages of the same search reuse.
 */
public class SearchResult {
    /**
     * False until a caller sets it.
     */
    private boolean success;
    /**
     * The search id to send back when asking for a later page of the same search.
     */
    private String searchValue;
    /**
     * Primitive, so it reads 0 when never set, unlike the two Integer totals below.
     */
    private int totalTopicNum;
    /**
     * Boxed, so null can stand for a total the forum did not send; callers that unbox it must
     * check for null first.
     */
    private Integer totalUnreadNum;
    private Integer totalPostNum;
    private List<Topic> topics;
    /**
     * Post hits are kept as Topic objects, the same type as the topic hits.
     */
    private List<Topic> posts;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getSearchValue() {
        return searchValue;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public int getTotalTopicNum() {
        return totalTopicNum;
    }

    public void setTotalTopicNum(int totalTopicNum) {
        this.totalTopicNum = totalTopicNum;
    }

    public Integer getTotalUnreadNum() {
        return totalUnreadNum;
    }

    public void setTotalUnreadNum(Integer totalUnreadNum) {
        this.totalUnreadNum = totalUnreadNum;
    }

    public Integer getTotalPostNum() {
        return totalPostNum;
    }

    public void setTotalPostNum(Integer totalPostNum) {
        this.totalPostNum = totalPostNum;
    }

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    public List<Topic> getPosts() {
        return posts;
    }

    public void setPosts(List<Topic> posts) {
        this.posts = posts;
    }
}
