/*
 * Keeps each forum's feed flags as booleans, keyed by a prefix plus the forum id. Changed interest
 * tags are merged into the list that ForumFollowStore holds, and the synced switch lists are
 * stored as Base64 text of their serialized form. All writes use apply, so they return at once and
 * reach storage in the background.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.util.Base64;

import com.syledor.tapatalkpro.bean.FeedSettingSwitchBean;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.AppPrefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Local copy of the feed settings: the trending feed state of each forum, the interest tags shown
 * in the feed, and the feed switches the account sync brings from the server.
 */
public class TrendingSettings {

    private static final String KEY_UNFOLLOWED = "trending_unfollowed_";
    private static final String KEY_SUBSCRIBED = "trending_subscribed_";
    private static final String KEY_NOTIFICATION = "trending_notification_";
    private static final String KEY_ACCOUNT_SWITCHES = "feed_account_switches";
    private static final String KEY_SUBFORUM_SWITCHES = "feed_subforum_switches";

    public static void setTrendingUnfollowed(Context context, String tapatalkForumId, boolean unfollowed) {
        // The key is the prefix plus the id as given: id "123" writes trending_unfollowed_123.
        AppPrefs.getPrefs(context).edit().putBoolean(KEY_UNFOLLOWED + tapatalkForumId, unfollowed).apply();
    }

    /** Whether the forum was switched off for the feed (its "Show in feed" setting). */
    public static boolean isTrendingUnfollowed(Context context, String tapatalkForumId) {
        // Defaults to false, so a forum never switched off counts as shown in the feed.
        return AppPrefs.getPrefs(context).getBoolean(KEY_UNFOLLOWED + tapatalkForumId, false);
    }

    public static void setTrendingSubscribed(Context context, String tapatalkForumId, boolean subscribed) {
        // Written under its own prefix; this class only writes this flag and has no getter for it.
        AppPrefs.getPrefs(context).edit().putBoolean(KEY_SUBSCRIBED + tapatalkForumId, subscribed).apply();
    }

    public static void setTrendingNotification(Context context, String tapatalkForumId, boolean enabled) {
        AppPrefs.getPrefs(context).edit().putBoolean(KEY_NOTIFICATION + tapatalkForumId, enabled).apply();
    }

    /**
     * Writes the given tags over the equal ones of the stored tag list, so a changed tag (e.g. one
     * hidden from the feed) keeps its new state. Tags that are not stored are left out.
     */
    public static void saveInterestTags(Context context, ArrayList<InterestTag> tags) {
        ArrayList<InterestTag> stored = ForumFollowStore.getTags(context);
        if (stored == null) {
            return;
        }
        for (InterestTag tag : tags) {
            // indexOf relies on InterestTag's equals to find the stored copy, and the incoming tag
            // object itself replaces that copy.
            int index = stored.indexOf(tag);
            if (index >= 0) {
                stored.set(index, tag);
            }
        }
        // The whole list is saved back even when no tag matched.
        ForumFollowStore.saveTags(context, stored);
    }

    /** Stores the account's feed switches, replacing the previous ones. */
    public static void saveAccountSwitches(Context context, ArrayList<FeedSettingSwitchBean> switches) {
        saveList(context, KEY_ACCOUNT_SWITCHES, switches);
    }

    /** Stores the subscribed subforums' feed switches, replacing the previous ones. */
    public static void saveSubforumSwitches(Context context, ArrayList<FeedSettingSwitchBean> switches) {
        saveList(context, KEY_SUBFORUM_SWITCHES, switches);
    }

    private static void saveList(Context context, String key, Serializable list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            // Closing flushes the stream's buffered data into bytes; reading the bytes before this
            // could miss the end of the object.
            out.close();
            // NO_WRAP keeps the Base64 as one line, with no breaks in the stored string.
            AppPrefs.getPrefs(context).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (IOException e) {
            // On failure nothing is written, and the previously stored list stays.
            e.printStackTrace();
        }
    }
}
