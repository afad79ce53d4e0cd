/*
 * Reads one switch record from JSON through getFeedSwitchs and identifies it by its forum and
 * subforum ids alone. A set of switches therefore holds at most one per id pair, and the follow,
 * subscribe and notify values play no part in equality.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.JsonPreferences;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One feed switch the account sync brings from the directory: for a forum (fid) or one of its
 * subforums (sfid), whether its topics are followed in the feed, subscribed and notified (1 on,
 * 0 off, as /api/feed_setting takes them). Stored by TrendingSettings.
 */
public class FeedSettingSwitchBean implements Serializable {

    private static final long serialVersionUID = -4638021951627904412L;

    private String forumId;
    private String subforumId;
    private int follow;
    private int subscribe;
    private int notify;

    /** Null for null input; missing ids read as "" and missing switches as on. */
    public static FeedSettingSwitchBean getFeedSwitchs(JSONObject json) {
        if (json == null) {
            return null;
        }
        JsonPreferences prefs = new JsonPreferences(json);
        FeedSettingSwitchBean bean = new FeedSettingSwitchBean();
        bean.forumId = prefs.getString("fid", "");
        bean.subforumId = prefs.getString("sfid", "");
        bean.follow = prefs.getInteger("follow", 1);
        bean.subscribe = prefs.getInteger("subscribe", 1);
        bean.notify = prefs.getInteger("notify", 1);
        return bean;
    }

    /** One switch per forum and subforum: beans for the same ids are equal. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FeedSettingSwitchBean)) {
            return false;
        }
        FeedSettingSwitchBean other = (FeedSettingSwitchBean) obj;
        // Example: fid "12" with sfid "" and fid "12" with sfid "7" are two different switches,
        // whatever their on/off values.
        return forumId.equals(other.forumId) && subforumId.equals(other.subforumId);
    }

    @Override
    public int hashCode() {
        // Built from the same two ids as equals, so equal beans always hash alike.
        return forumId.hashCode() * 31 + subforumId.hashCode();
    }
}
