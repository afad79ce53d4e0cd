/*
 * Adapts a feed item to ActionInfo. The caller sets the item's fields and an int action code, and
 * the getters translate them into what PostActionHelper sends. postId serves as both the target id
 * and the post id, while title and content fill the topic title and the post content.
 */
package com.syledor.tapatalkpro.bean;

/**
 * An action the user takes on an item of the feed (e.g. action 2: ignore this post), sent through
 * PostActionHelper.submitFeedAction. The action code goes out as the request's "type"; the item's
 * own type ("topic", "blog") picks how its id is sent (tid or blogid), and the id goes out as pid
 * too. A feed item carries no feed id, display name or own user id.
 */
public class FeedActionItem implements ActionInfo {

    private String title;
    private String content;
    private String forumId;
    private String userId;
    private String postId;
    private String type;
    /**
     * The action code. It stays 0 until setAction is called.
     */
    private int action;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /** The kind of item acted on: "topic" or "blog". */
    public void setType(String type) {
        this.type = type;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /** The action code. */
    @Override
    public String getType() {
        // Example: action 2 gives "2", and an unset action gives "0".
        return String.valueOf(action);
    }

    @Override
    public String getForumId() {
        return forumId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getTargetId() {
        // The same value as getPostId. The parameter name it is sent under depends on
        // getTargetType.
        return postId;
    }

    @Override
    public String getTargetType() {
        return type;
    }

    @Override
    public String getPostId() {
        return postId;
    }

    @Override
    public String getTopicTitle() {
        return title;
    }

    @Override
    public String getPostContent() {
        return content;
    }

    @Override
    public String getFeedId() {
        // Returns null rather than an empty string, as do getDisplayName and getMyUserId.
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getMyUserId() {
        return null;
    }
}
