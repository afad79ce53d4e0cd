/*
 * Serializable holder for one topic's list of posts with its topic and forum ids, title, total
 * post count and the permission and subscription flags that come with them; it only stores values.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ThreadData implements Serializable {

    private static final long serialVersionUID = 1063785844720413863L;

    /**
     * Null until setPosts is called; the getter hands back the same list.
     */
    private ArrayList<PostData> posts;

    /**
     * Set separately and not derived from posts, so it can count posts beyond the loaded list.
     */
    private int totalPostNum;

    private String topicId;

    /**
     * Read and written through isIssubscribe and setIssubscribe; it is independent of isSubscribe,
     * and setting one never changes the other.
     */
    private boolean issubscribe;

    /**
     * Read and written through isSubscribe and setSubscribe, apart from issubscribe above.
     */
    private boolean isSubscribe;

    private String forumId;

    private boolean canReport;

    /**
     * Starts false, so replying stays off until a caller enables it.
     */
    private boolean canReply = false;

    /**
     * The only flag that starts true; canReport, canSubscribe and canStick start false.
     */
    private boolean canUpload = true;

    private String topicTitle;
    
    private boolean canSubscribe;
    
    private boolean canStick;

    public ArrayList<PostData> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<PostData> posts) {
        this.posts = posts;
    }

    public int getTotalPostNum() {
        return totalPostNum;
    }

    public void setTotalPostNum(int totalPostNum) {
        this.totalPostNum = totalPostNum;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public boolean isIssubscribe() {
        return issubscribe;
    }

    public void setIssubscribe(boolean issubscribe) {
        this.issubscribe = issubscribe;
    }

    public boolean isCanReport() {
        return canReport;
    }

    public void setCanReport(boolean canReport) {
        this.canReport = canReport;
    }

    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public boolean isCanSubscribe() {
        return canSubscribe;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        this.canSubscribe = canSubscribe;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public boolean isCanStick() {
        return canStick;
    }

    public void setCanStick(boolean canStick) {
        this.canStick = canStick;
    }

}
