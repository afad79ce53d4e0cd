/*
 * Turns raw forum data into Topic beans along two paths. parse hands a forum API struct to
 * Topic.createTopicBean and then overlays a fallback forum name plus the directory forum's id,
 * name and URL taken from the ForumStatus. parseTopic builds a new Topic field by field from a
 * directory feed JSON through JsonPreferences, using an empty string, 0 or false for each key that
 * is absent. Neither method keeps any state between calls.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tools.net.JsonPreferences;

import org.json.JSONObject;

import java.util.HashMap;

public final class TopicParser {

    /**
     * A topic from a forum API struct, tied to the directory forum of the status. The second
     * argument is the forum name to use when the struct has none (may be null).
     */
    public static Topic parse(HashMap map, String forumName, Context context, ForumStatus forumStatus) {
        // The bean factory decides validity; when it gives null the forum name and status are not
        // applied.
        Topic topic = Topic.createTopicBean(map, context);
        if (topic == null) {
            return null;
        }
        // The fallback name only fills a missing or empty one, so a name from the struct always
        // wins.
        if (forumName != null && (topic.getForumName() == null || topic.getForumName().length() == 0)) {
            topic.setForumName(forumName);
        }
        // The directory fields are set only when the status is tied to a directory forum;
        // otherwise the topic keeps whatever the struct gave.
        if (forumStatus != null && forumStatus.tapatalkForum != null) {
            topic.setTapatalkForumId(forumStatus.getForumId());
            topic.setTapatalkForumName(forumStatus.tapatalkForum.getName());
            topic.setForumUrl(forumStatus.getUrl());
        }
        return topic;
    }

    /**
     * A topic from the directory's feed JSON. Returns null only for null input; on a parse
     * failure it returns the topic with whatever fields were filled before the exception.
     */
    public static Topic parseTopic(Context context, JSONObject json) {
        if (json == null) {
            return null;
        }
        Topic topic = new Topic();
        try {
            JsonPreferences prefs = new JsonPreferences(json);
            topic.setId(prefs.getString("topic_id", ""));
            topic.setTitle(prefs.getString("title", ""));
            topic.setPostId(prefs.getString("post_id", ""));
            topic.setForumId(prefs.getString("forum_id", ""));
            topic.setForumName(prefs.getString("forum_name", ""));
            // "fid", "fname" and "furl" describe the directory forum, kept apart from the site's
            // own "forum_id" and "forum_name" above.
            topic.setTapatalkForumId(prefs.getString("fid", ""));
            topic.setTapatalkForumName(prefs.getString("fname", ""));
            topic.setForumUrl(prefs.getString("furl", ""));
            topic.setIconUrl(prefs.getString("flogo", ""));
            topic.setTopicImgUrl(prefs.getString("preview_image", ""));
            topic.setShortContent(prefs.getString("short_content", ""));
            topic.setFeedType(prefs.getString("feed_type", ""));
            topic.setTag(prefs.getString("tag", ""));
            topic.setTagDisplay(prefs.getString("tag_display", ""));
            // Counts, type and timestamp default to 0 when the key is absent.
            topic.setThumbType(prefs.getInteger("thumb_type", 0));
            topic.setReplyCount(prefs.getInteger("reply_count", 0));
            topic.setViewCount(prefs.getInteger("view_count", 0));
            topic.setTimeStamp(prefs.getInteger("timestamp", 0));
            topic.setNewPost(prefs.getBoolean("new_post", false));
            JSONObject author = prefs.getJsonObject("author");
            if (author != null) {
                JsonPreferences authorPrefs = new JsonPreferences(author);
                // The author's id and name are each written to two setters so both pairs of
                // getters return them.
                topic.setUserId(authorPrefs.getString("user_id", ""));
                topic.setAuthorId(authorPrefs.getString("user_id", ""));
                topic.setUsername(authorPrefs.getString("name", ""));
                topic.setAuthorName(authorPrefs.getString("name", ""));
            }
            JSONObject lastReply = prefs.getJsonObject("last_reply");
            if (lastReply != null) {
                JsonPreferences replyPrefs = new JsonPreferences(lastReply);
                // The reply author's name likewise fills both the last-reply and last-poster
                // fields.
                topic.setLastReplyAuthorName(replyPrefs.getString("name", ""));
                topic.setLastReplyShortContent(replyPrefs.getString("content", ""));
                topic.setLastPosterName(replyPrefs.getString("name", ""));
            }
        } catch (Exception e) {
        }
        return topic;
    }
}
