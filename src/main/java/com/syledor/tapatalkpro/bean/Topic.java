/*
 * Carries one topic's data, from either a forum API map or a directory feed item, and starts the
 * screens and actions that act on it. createTopicBean maps a forum's key names onto the fields,
 * and the boxed setters turn null into 0 or false, so untouched strings stay "" and numbers stay
 * 0. The open methods build ThreadActivity intents from either a TapatalkForum or a ForumStatus.
 * The long-press and delete methods hand their work to PostActionHelper and ModeratorActions and
 * then update the list that shows the topic. The whole object is passed in intents, hence
 * Serializable.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.action.PostActionHelper;
import com.syledor.tapatalkpro.action.subscribe.ModeratorActions;
import com.syledor.tapatalkpro.action.subscribe.ModeratorCallback;
import com.syledor.tapatalkpro.adapter.misc.BaseEngineAdapter;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * A topic: from a forum's API (topic and search structs: "topic_id", "topic_title", "forum_id",
 * "post_id", "reply_number", "can_close"...) or from the directory's feed (TopicParser).
 */
public class Topic implements Serializable {
    /**
     * Fixed, so a Topic passed in intents or saved state deserializes across builds while the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -7000417306658323114L;

    /** Action code of itemLongClickAction: hide the topic from the user's feed. */
    public static final int ACTION_IGNORE_IN_FEED = 7;

    /** Shown with the "merge topic" action (more than one topic in the list). */
    public boolean isShowMergeTopic = false;

    /**
     * Strings start as "", so a topic built field by field still returns non-null strings for
     * fields it never set.
     */
    private String id = "";
    private String title = "";
    private String forumId = "";
    private String forumName = "";
    private String forumUrl = "";
    private String postId = "";
    private String prefix = "";
    private String authorId = "";
    private String authorName = "";
    private String authorDisplayName = "";
    private String iconUrl = "";
    private String topicImgUrl = "";
    private String shortContent = "";
    private String lastPosterName = "";
    private String lastReplyTime = "";
    private String lastReplyAuthorName = "";
    private String lastReplyShortContent = "";
    /**
     * The directory's forum id; threadIntent sends it when no TapatalkForum is given, and the feed
     * ignore action reports it.
     */
    private String tapatalkForumId = "";
    private String tapatalkForumName = "";
    private String feedType = "";
    private String tag = "";
    private String tagDisplay = "";
    private String userId = "";
    private String username = "";
    private int thumbType = 0;
    /**
     * Also holds the thread's post total once fetched (see getTotal_post_num), which getPageNum
     * divides into pages.
     */
    private int replyCount = 0;
    private int viewCount = 0;
    private int timeStamp = 0;
    private int jumpToposition = 0;
    private boolean newPost = false;
    private boolean ann = false;
    private boolean subscribe = false;
    private boolean canSubscribe = false;
    private boolean closed = false;
    private boolean approved = false;
    private boolean deleted = false;
    private boolean ban = false;
    private boolean moved = false;
    private boolean merged = false;
    private boolean canClose = false;
    private boolean canDelete = false;
    private boolean canApprove = false;
    private boolean canBan = false;
    private boolean canMove = false;
    private boolean canStick = false;
    private boolean canMerge = false;
    private boolean canRename = false;
    private boolean canReply = false;
    private boolean canUpload = false;
    /**
     * Null until set, unlike the string fields.
     */
    private ArrayList<HashMap<String, Object>> prefixes;
    private ArrayList<PostData> postDatas;
    /** A sticky topic of its subforum (get_topic's "TOP" list). */
    private boolean sticky = false;
    /** The subforum asks for a prefix on new topics. */
    private boolean requiredPrefix = false;
    /** The subforum the topic was opened from. */
    private Forum forum;
    /** Posts on one page of the thread. */
    private int countPerPage = 20;

    public Topic() {
    }

    /** A topic from a forum API topic (or post) struct. */
    public static Topic createTopicBean(HashMap map, Context context) {
        // A null map gives null rather than an empty topic, so callers must check the result.
        if (map == null) {
            return null;
        }
        MapPreferences prefs = new MapPreferences(map);
        Topic topic = new Topic();
        // Ids and titles default to "", so a struct without topic_id gives a topic whose id is
        // empty, not null.
        topic.setId(prefs.getString("topic_id", ""));
        topic.setTitle(prefs.getString("topic_title", ""));
        topic.setForumId(prefs.getString("forum_id", ""));
        topic.setForumName(prefs.getString("forum_name", ""));
        topic.setPostId(prefs.getString("post_id", ""));
        topic.setPrefix(prefs.getString("prefix", ""));
        // The topic_ key is read with the post_ value as its default, so a post struct fills the
        // author too; when both keys exist the topic_ one wins.
        topic.setAuthorId(prefs.getString("topic_author_id", prefs.getString("post_author_id", "")));
        topic.setAuthorName(prefs.getString("topic_author_name", prefs.getString("post_author_name", "")));
        topic.setAuthorDisplayName(prefs.getString("topic_author_display_name",
                prefs.getString("post_author_display_name", "")));
        // This fills lastPosterName; lastReplyAuthorName is a separate field set only through its
        // setter.
        topic.setLastPosterName(prefs.getString("last_reply_author_name", ""));
        topic.setIconUrl(prefs.getString("icon_url", ""));
        topic.setShortContent(prefs.getString("short_content", ""));
        topic.setReplyCount(prefs.getInteger("reply_number", 0));
        topic.setViewCount(prefs.getInteger("view_number", 0));
        topic.setTimeStamp(prefs.getInteger("timestamp", 0));
        topic.setNewPost(prefs.getBoolean("new_post", false));
        topic.setSubscribe(prefs.getBoolean("is_subscribed", false));
        // Like is_approved and can_reply, this defaults to true, so a forum that leaves the key
        // out is read as allowing subscription and replies and as showing approved content.
        topic.setCanSubscribe(prefs.getBoolean("can_subscribe", true));
        topic.setClosed(prefs.getBoolean("is_closed", false));
        topic.setApproved(prefs.getBoolean("is_approved", true));
        topic.setDeleted(prefs.getBoolean("is_deleted", false));
        topic.setBan(prefs.getBoolean("is_ban", false));
        topic.setMoved(prefs.getBoolean("is_moved", false));
        topic.setMerged(prefs.getBoolean("is_merged", false));
        topic.setCanClose(prefs.getBoolean("can_close", false));
        topic.setCanDelete(prefs.getBoolean("can_delete", false));
        topic.setCanApprove(prefs.getBoolean("can_approve", false));
        topic.setCanBan(prefs.getBoolean("can_ban", false));
        topic.setCanMove(prefs.getBoolean("can_move", false));
        topic.setCanStick(prefs.getBoolean("can_stick", false));
        topic.setCanMerge(prefs.getBoolean("can_merge", false));
        topic.setCanRename(prefs.getBoolean("can_rename", false));
        topic.setCanReply(prefs.getBoolean("can_reply", true));
        // Announcement status comes only from topic_type being exactly "ann"; any other value, or
        // none, gives false.
        topic.ann = "ann".equals(prefs.getString("topic_type", ""));
        // The raw map is read because only a Date value counts: a topic struct uses
        // last_reply_time, a post struct falls back to post_time, and when neither holds a Date
        // lastReplyTime stays "".
        Object time = map.get("last_reply_time");
        if (!(time instanceof Date)) {
            time = map.get("post_time");
        }
        if (time instanceof Date) {
            topic.setLastReplyTime((Date) time, context);
        }
        return topic;
    }

    /** Formats the time of the last reply for display. */
    public void setLastReplyTime(Date date, Context context) {
        // The formatted text is stored rather than the Date, so its form follows the context given
        // when it was set.
        this.lastReplyTime = date == null ? "" : StringUtil.formatDate(date, context);
    }

    /** The author's display name, or the login name when there is none. */
    public String getRealName() {
        return StringUtil.isEmpty(authorDisplayName) ? authorName : authorDisplayName;
    }

    /** The author name to show beside the topic (login name, else display name). */
    public String getAuthorTidName() {
        return StringUtil.isEmpty(authorName) ? authorDisplayName : authorName;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagDisplay(String tagDisplay) {
        this.tagDisplay = tagDisplay;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setThumbType(int thumbType) {
        this.thumbType = thumbType;
    }

    public void setLastReplyAuthorName(String lastReplyAuthorName) {
        this.lastReplyAuthorName = lastReplyAuthorName;
    }

    public void setLastReplyShortContent(String lastReplyShortContent) {
        this.lastReplyShortContent = lastReplyShortContent;
    }

    public void setPrefixes(ArrayList<HashMap<String, Object>> prefixes) {
        this.prefixes = prefixes;
    }

    public void setPostDatas(ArrayList<PostData> postDatas) {
        this.postDatas = postDatas;
    }

    /** Opens the topic from the feed, at its first unread post. */
    public void openThreadFromFeed(TapatalkForum forum, Activity activity, String from, String channel) {
        activity.startActivity(threadIntent(activity, forum, from, channel, false));
    }

    /** Opens the topic from the feed at the post the feed item stands for. */
    public void openThreadByPostFormFeed(Activity activity, TapatalkForum forum, String from, String channel) {
        // Without a post id byPost is false, so this opens exactly like openThreadFromFeed.
        activity.startActivity(threadIntent(activity, forum, from, channel, !StringUtil.isEmpty(postId)));
    }

    /**
     * Both feed openers share this, so their extras differ only in the post target.
     */
    private Intent threadIntent(Activity activity, TapatalkForum forum, String from, String channel, boolean byPost) {
        Intent intent = new Intent(activity, ThreadActivity.class);
        intent.putExtra("topic_id", id);
        intent.putExtra("topic_title", title);
        intent.putExtra("forum", forum);
        // Without a TapatalkForum the feed's own tapatalkForumId is sent as forumId; with one, its
        // id as a string.
        intent.putExtra("forumId", forum == null ? tapatalkForumId : String.valueOf(forum.getId()));
        // Feed entries carry no forum config, so the thread screen is told to fetch it.
        intent.putExtra("need_get_config", true);
        intent.putExtra("from", from);
        intent.putExtra("channel", channel);
        // post_id and getPost are always sent together.
        if (byPost) {
            intent.putExtra("post_id", postId);
            intent.putExtra("getPost", true);
        }
        return intent;
    }

    /**
     * Runs a long-press action on the topic. ACTION_IGNORE_IN_FEED tells the directory to stop
     * showing this topic in the feed and drops it from the list at once.
     */
    public void itemLongClickAction(Activity activity, ForumStatus forumStatus, TopicParameterList parameters,
            Topic topic, int action) {
        // Any other action code does nothing here.
        if (action == ACTION_IGNORE_IN_FEED) {
            FeedActionItem ignoreAction = new FeedActionItem();
            // Every value comes from the topic argument rather than from this object.
            ignoreAction.setTitle(topic.getTitle());
            ignoreAction.setContent(topic.shortContent);
            ignoreAction.setForumId(topic.getTapatalkForumId());
            ignoreAction.setUserId(topic.authorId);
            // A feed item without a post id is identified by its topic id instead.
            ignoreAction.setPostId(StringUtil.isEmpty(topic.getPostId()) ? topic.getId() : topic.getPostId());
            ignoreAction.setType("topic");
            ignoreAction.setAction(2);
            PostActionHelper.submitFeedAction(activity, ignoreAction);
            // The list changes only when the parameters offer a change callback; otherwise nothing
            // in the list is touched here.
            if (parameters != null && parameters.getNotifyDataSetChangedInterface() != null) {
                parameters.getNotifyDataSetChangedInterface().removeItem(topic);
            }
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForumId() {
        return forumId;
    }

    public void setForumId(String forumId) {
        this.forumId = forumId;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorDisplayName(String authorDisplayName) {
        this.authorDisplayName = authorDisplayName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setTopicImgUrl(String topicImgUrl) {
        this.topicImgUrl = topicImgUrl;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getLastPosterName() {
        return lastPosterName;
    }

    public void setLastPosterName(String lastPosterName) {
        this.lastPosterName = lastPosterName;
    }

    public String getLastReplyAuthorName() {
        return lastReplyAuthorName;
    }

    public String getLastReplyShortContent() {
        return lastReplyShortContent;
    }

    public String getTapatalkForumId() {
        return tapatalkForumId;
    }

    public void setTapatalkForumId(String tapatalkForumId) {
        this.tapatalkForumId = tapatalkForumId;
    }

    public String getTapatalkForumName() {
        return tapatalkForumName;
    }

    public void setTapatalkForumName(String tapatalkForumName) {
        this.tapatalkForumName = tapatalkForumName;
    }

    public String getFeedType() {
        return feedType;
    }

    public String getTag() {
        return tag;
    }

    public String getTagDisplay() {
        return tagDisplay;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public int getThumbType() {
        return thumbType;
    }

    public void setReplyCount(Integer replyCount) {
        // Null counts as 0; the other Integer setters below follow the same rule.
        this.replyCount = replyCount == null ? 0 : replyCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount == null ? 0 : viewCount;
    }

    public void setTimeStamp(Integer timeStamp) {
        this.timeStamp = timeStamp == null ? 0 : timeStamp;
    }

    public void setJumpToposition(Integer jumpToposition) {
        this.jumpToposition = jumpToposition == null ? 0 : jumpToposition;
    }

    public boolean getNewPost() {
        return newPost;
    }

    public void setNewPost(Boolean newPost) {
        // Null counts as false, as in every Boolean setter here; e.g. setNewPost(null) clears the
        // flag.
        this.newPost = newPost != null && newPost;
    }

    public boolean isAnn() {
        return ann;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(Boolean subscribe) {
        this.subscribe = subscribe != null && subscribe;
    }

    public void setCanSubscribe(Boolean canSubscribe) {
        this.canSubscribe = canSubscribe != null && canSubscribe;
    }

    public void setClosed(Boolean closed) {
        this.closed = closed != null && closed;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved != null && approved;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted != null && deleted;
    }

    public void setBan(Boolean ban) {
        this.ban = ban != null && ban;
    }

    public void setMoved(Boolean moved) {
        this.moved = moved != null && moved;
    }

    public void setMerged(Boolean merged) {
        this.merged = merged != null && merged;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(Boolean canClose) {
        this.canClose = canClose != null && canClose;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete != null && canDelete;
    }

    public boolean isCanApprove() {
        return canApprove;
    }

    public void setCanApprove(Boolean canApprove) {
        this.canApprove = canApprove != null && canApprove;
    }

    public boolean isCanBan() {
        return canBan;
    }

    public void setCanBan(Boolean canBan) {
        this.canBan = canBan != null && canBan;
    }

    public boolean isCanMove() {
        return canMove;
    }

    public void setCanMove(Boolean canMove) {
        this.canMove = canMove != null && canMove;
    }

    public boolean isCanStick() {
        return canStick;
    }

    public void setCanStick(Boolean canStick) {
        this.canStick = canStick != null && canStick;
    }

    public void setCanMerge(Boolean canMerge) {
        this.canMerge = canMerge != null && canMerge;
    }

    public boolean isCanRename() {
        return canRename;
    }

    public void setCanRename(Boolean canRename) {
        this.canRename = canRename != null && canRename;
    }

    public void setCanReply(Boolean canReply) {
        this.canReply = canReply != null && canReply;
    }

    public void setCanUpload(Boolean canUpload) {
        this.canUpload = canUpload != null && canUpload;
    }

    public String getShortContent() {
        return shortContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    /** The post position (1-based) the thread was opened at (get_thread_by_unread / _by_post). */
    public int getJumpToposition() {
        return jumpToposition;
    }

    public String getLastReplyTime() {
        return lastReplyTime;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isApproved() {
        return approved;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public ArrayList<PostData> getPostDatas() {
        return postDatas;
    }

    public void setRequiredPrefix(boolean requiredPrefix) {
        this.requiredPrefix = requiredPrefix;
    }

    public void setForum(Forum forum) {
        this.forum = forum;
    }

    /** The number of posts of the thread (TopicFetcher keeps the thread's total_post_num here). */
    public int getTotal_post_num() {
        return replyCount;
    }

    public int getCountPerPage() {
        return countPerPage;
    }

    /** The number of pages of the thread, e.g. 47 posts at 20 a page: 3. */
    public int getPageNum() {
        // Ceiling division: 40 posts give 2 pages, 1 post gives 1, 0 posts give 0.
        return (replyCount + countPerPage - 1) / countPerPage;
    }

    /** Opens the thread from a list; the topic no longer counts as unread there. */
    public void openThreadAndChangeUnreadNum(com.syledor.tools.BaseListAdapter adapter, Activity activity, ForumStatus forumStatus) {
        // The flag is cleared and the adapter redrawn before the thread opens, so the list shows
        // the topic as read on return, and the Topic sent in the intent already carries newPost
        // false.
        setNewPost(false);
        adapter.notifyChanged();
        openThread(activity, forumStatus);
    }

    /** Opens the thread screen on this topic of the forum that forumStatus is logged in to. */
    public void openThread(Activity activity, ForumStatus forumStatus) {
        Intent intent = new Intent(activity, ThreadActivity.class);
        // The whole topic goes along serialized next to its id and title; forumStatus must not be
        // null.
        intent.putExtra("topic", this);
        intent.putExtra("topic_id", id);
        intent.putExtra("topic_title", title);
        intent.putExtra("forum", forumStatus.tapatalkForum);
        intent.putExtra("forumId", String.valueOf(forumStatus.getId()));
        // forumStatus travels too, and its tapatalkForum and getId() supply the forum and forumId
        // extras above.
        intent.putExtra("forumStatus", forumStatus);
        activity.startActivity(intent);
    }

    /**
     * Deletes the topic as a moderator (m_delete_topic; mode 1 soft, 2 hard, with the reason); once
     * the forum did it the topic reads as deleted and the adapter's list loads again.
     */
    public void deleteTopic(final BaseEngineAdapter adapter, Activity activity, String reason, int mode) {
        // The moderator call runs with the adapter's forumStatus; the callback marks this topic
        // deleted first, then reloads the whole list rather than just this row.
        new ModeratorActions(activity, adapter.forumStatus).deleteTopic(id, reason, mode, new ModeratorCallback() {
            @Override
            public void onResponse(EngineResponse response) {
                setDeleted(true);
                adapter.reload();
            }
        });
    }
}
