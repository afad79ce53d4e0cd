/*
 * Holds one notification row from parsing to display. It is filled through its setters as a row is
 * read, then read back by the code that draws the row. The row text is built once and kept in
 * contentSpanned, so later bindings of the same row can reuse it. Every string starts as "" and
 * both lists start empty, so a row whose answer lacks some fields still reads without null checks.
 * The Spanned text, the chat room, the room icon and the forum object have no such default and
 * stay null until set. Which fields matter depends on notificationType.
 */
package com.syledor.tapatalkpro.bean;

import android.text.Spanned;

import com.braunster.chatsdk.dao.BThread;

import java.util.ArrayList;

/**
 * One row of the notifications tab as NotificationAction parses it from the directory: its type
 * ("quote", "like", "thank", "tag", "follow", "sub", "newtopic", "blog", "pm", "conv", "ttchat",
 * "edit_profile", "activation"), the forum and post it names, the users behind it and, for a
 * grouped subscription row, the topics it lists.
 */
public class NotificationData {
    /**
     * These defaults only cover fields that are never set; a setter given null stores null, and
     * the getter then returns it.
     */
    private String title = "";
    private int time;
    private String notificationType = "";
    private String forumName = "";
    private String forumIconUrl = "";
    private String subForumName = "";
    /**
     * Defaults to false, so a row whose answer never sets the flag counts as read.
     */
    private boolean unread;
    private String forumId = "";
    private String feedId = "";
    private String subForumId = "";
    private int group;
    private String content = "";
    private String id = "";
    private String postId = "";
    private String notificationImageUrl = "";
    private String lastAuthorAvtar = "";
    private String lastAuthorName = "";
    private String lastAuthorId = "";
    /**
     * Set separately from userList, so it may be larger than the number of UserInfo entries
     * actually held; nothing here keeps the two in step.
     */
    private int authorCount;
    private String msg = "";
    /**
     * Both flags default to false and change only through their setters.
     */
    private boolean showBadgeNumber;
    private boolean isNewItem;
    /**
     * Null until setTapatalkForum is called; unlike the string fields it has no empty default.
     */
    private TapatalkForum tapatalkForum;
    /**
     * Both lists are created with the object and have no setters, so they are never replaced; they
     * are filled through their getters.
     */
    private ArrayList<UserInfo> userList = new ArrayList<UserInfo>();
    private ArrayList<SubforumDisplayItemBean> displayItemList = new ArrayList<SubforumDisplayItemBean>();
    /** The row's text as built once by NotificationViewBuilder. */
    private Spanned contentSpanned;
    /** The chat room of a "ttchat" row. */
    private BThread bThread;
    /** The room icon of a "ttchat" row. */
    private String ttChaticonUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumIconUrl() {
        return forumIconUrl;
    }

    public void setForumIconUrl(String forumIconUrl) {
        this.forumIconUrl = forumIconUrl;
    }

    public String getSubForumName() {
        return subForumName;
    }

    public void setSubForumName(String subForumName) {
        this.subForumName = subForumName;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getSubForumId() {
        return subForumId;
    }

    public void setSubForumId(String subForumId) {
        this.subForumId = subForumId;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getNotificationImageUrl() {
        return notificationImageUrl;
    }

    public void setNotificationImageUrl(String notificationImageUrl) {
        this.notificationImageUrl = notificationImageUrl;
    }

    public void setLastAuthorAvtar(String lastAuthorAvtar) {
        this.lastAuthorAvtar = lastAuthorAvtar;
    }

    public String getLastAuthorName() {
        return lastAuthorName;
    }

    public void setLastAuthorName(String lastAuthorName) {
        this.lastAuthorName = lastAuthorName;
    }

    public void setLastAuthorId(String lastAuthorId) {
        this.lastAuthorId = lastAuthorId;
    }

    public int getAuthorCount() {
        return authorCount;
    }

    public void setAuthorCount(int authorCount) {
        this.authorCount = authorCount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShowBadgeNumber(boolean showBadgeNumber) {
        this.showBadgeNumber = showBadgeNumber;
    }

    public boolean isNewItem() {
        return isNewItem;
    }

    public void setIsNewItem(boolean isNewItem) {
        this.isNewItem = isNewItem;
    }

    public TapatalkForum getTapatalkForum() {
        return tapatalkForum;
    }

    public void setTapatalkForum(TapatalkForum tapatalkForum) {
        this.tapatalkForum = tapatalkForum;
    }

    /**
     * Returns the live list, not a copy, so adding users here changes this row.
     */
    public ArrayList<UserInfo> getUserList() {
        return userList;
    }

    /**
     * Also the live list; it stays empty unless something adds to it, so rows other than grouped
     * subscriptions normally see it empty.
     */
    public ArrayList<SubforumDisplayItemBean> getDisplayItemList() {
        return displayItemList;
    }

    /**
     * Null until setContentSpanned is called, which lets the view code tell whether the text still
     * has to be built.
     */
    public Spanned getContentSpanned() {
        return contentSpanned;
    }

    public void setContentSpanned(Spanned contentSpanned) {
        this.contentSpanned = contentSpanned;
    }

    /**
     * Null until setbThread is called; other row types normally leave it so.
     */
    public BThread getbThread() {
        return bThread;
    }

    public void setbThread(BThread bThread) {
        this.bThread = bThread;
    }

    /**
     * Has no initializer, so it reads null unless the field is assigned.
     */
    public String getTtChaticonUrl() {
        return ttChaticonUrl;
    }
}
