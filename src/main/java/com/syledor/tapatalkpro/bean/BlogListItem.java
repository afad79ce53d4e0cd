/*
 * Holds one blog entry as a mutable bean: BlogParser fills it through the setters, list views read
 * it through the getters, and openBlog starts BlogActivity with it. Every string field starts as
 * an empty string and every flag as false, so a field the parser never sets reads as "" or false,
 * not null. The whole object goes into the intent as an extra, so it and all its fields must stay
 * Serializable. Many fields have setters here but no getters.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;

import java.io.Serializable;

/**
 * A blog entry of a forum as the directory's feed and search list it (filled by BlogParser).
 */
public class BlogListItem implements Serializable {
    /**
     * A fixed serial id. Keep it unchanged while the fields stay compatible, so that serialized
     * entries still read back.
     */
    private static final long serialVersionUID = -1905626043720113871L;
    private String avatar = "";
    /**
     * openBlog also sends blogId and blogTitle as separate extras, besides the whole entry.
     */
    private String blogId = "";
    private String blogName = "";
    private String blogTitle = "";
    /**
     * Counts such as categoryCount and commentCount are kept as the strings the parser gave, not
     * as numbers.
     */
    private String categoryCount = "";
    private String categoryId = "";
    private String categoryName = "";
    private String categoryParent = "";
    private String cmsUrl = "";
    private String commentCount = "";
    private String content = "";
    private String feedType = "";
    private String forumLogo = "";
    private String forumName = "";
    private String forumVersion = "";
    private String password = "";
    private String preview = "";
    private String previewImage = "";
    private String sharedLink = "";
    private String status = "";
    private String tag = "";
    private String tagDisplay = "";
    /**
     * The id openBlog uses to look up the local forum account. It is empty when never set.
     */
    private String tapatalkForumId = "";
    /**
     * The timestamp is kept as text; any conversion is left to whoever reads it.
     */
    private String timeStamp = "";
    private String userId = "";
    private String userName = "";
    /**
     * These flags are boxed Booleans, so a setter given null stores null instead of the false they
     * start with.
     */
    private Boolean forumCanFollow = false;
    private Boolean forumFollowed = false;
    private Boolean userCanFollow = false;
    private Boolean userFollowed = false;

    /**
     * The parser builds an empty entry with this constructor and then fills it through the
     * setters.
     */
    public BlogListItem() {
    }

    /**
     * Opens the blog entry: the forum it belongs to is the user's account on it when there is
     * one.
     */
    public void openBlog(Activity activity) {
        Intent intent = new Intent(activity, BlogActivity.class);
        intent.putExtra("blogId", blogId);
        intent.putExtra("blogTitle", blogTitle);
        intent.putExtra("blog", this);
        // Looks up the user's account for the entry's forum by tapatalkForumId. If none is found,
        // neither the forum extra nor fid is added, and the screen gets only the blog data.
        TapatalkForum forum = ForumManager.getForumById(activity, tapatalkForumId);
        if (forum != null) {
            intent.putExtra("forum", forum);
            intent.putExtra("fid", forum.getId());
        }
        // need_get_config is set to true whether or not a forum was found.
        intent.putExtra("need_get_config", true);
        activity.startActivity(intent);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBlogId() {
        return blogId;
    }

    public void setBlogId(String blogId) {
        this.blogId = blogId;
    }

    public void setBlogName(String blogName) {
        this.blogName = blogName;
    }

    public String getBlogTitle() {
        return blogTitle;
    }

    public void setBlogTitle(String blogTitle) {
        this.blogTitle = blogTitle;
    }

    public void setCategoryCount(String categoryCount) {
        this.categoryCount = categoryCount;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryParent(String categoryParent) {
        this.categoryParent = categoryParent;
    }

    public void setCmsUrl(String cmsUrl) {
        this.cmsUrl = cmsUrl;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getForumLogo() {
        return forumLogo;
    }

    public void setForumLogo(String forumLogo) {
        this.forumLogo = forumLogo;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumVersion(String forumVersion) {
        this.forumVersion = forumVersion;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public void setSharedLink(String sharedLink) {
        this.sharedLink = sharedLink;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setForumCanFollow(Boolean forumCanFollow) {
        this.forumCanFollow = forumCanFollow;
    }

    public void setForumFollowed(Boolean forumFollowed) {
        this.forumFollowed = forumFollowed;
    }

    public void setUserCanFollow(Boolean userCanFollow) {
        this.userCanFollow = userCanFollow;
    }

    public void setUserFollowed(Boolean userFollowed) {
        this.userFollowed = userFollowed;
    }
}
