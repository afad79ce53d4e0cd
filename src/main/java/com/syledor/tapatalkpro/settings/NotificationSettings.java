/*
 * Each per-kind check combines the forum's "all" switch with that kind's own switch, and both are
 * read through isOn from the same cache.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads, when a push arrives, whether that kind of push is wanted for the forum: the forum's push
 * switches as the directory keeps them (bean.NotificationSettings: all, pm, sub, quote, newtopic,
 * 1 on and 0 off), cached on the device in the "pushsetting_remote_cache" preferences under the
 * forum id and the switch name ("12_pm"). A switch not cached is on; every kind also needs the
 * forum's "all" switch on.
 */
public final class NotificationSettings {
    private static final String PREFS = "pushsetting_remote_cache";

    private NotificationSettings() {
    }

    /** The forum's notifications as a whole (the "all" switch). */
    public static boolean isNotificationEnabled(Context context, int forumId) {
        return isOn(context, forumId, "all");
    }

    public static boolean isQuoteNotificationEnabled(Context context, int forumId) {
        // && stops at a false "all", so the kind's own key is not read in that case.
        return isNotificationEnabled(context, forumId) && isOn(context, forumId, "quote");
    }

    /** Private messages and conversations (the forum's private messages) follow its "pm" switch. */
    public static boolean isConversationPushEnabled(Context context, int forumId) {
        return isNotificationEnabled(context, forumId) && isOn(context, forumId, "pm");
    }

    public static boolean isSubscriptionPushEnabled(Context context, int forumId) {
        return isNotificationEnabled(context, forumId) && isOn(context, forumId, "sub");
    }

    public static boolean isNewTopicPushEnabled(Context context, int forumId) {
        return isNotificationEnabled(context, forumId) && isOn(context, forumId, "newtopic");
    }

    private static boolean isOn(Context context, int forumId, String name) {
        SharedPreferences cache = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The key is the id, an underscore and the name: forum 12 and "quote" give "12_quote". A
        // missing key reads as 1, and any non-zero value counts as on.
        return cache.getInt(forumId + "_" + name, 1) != 0;
    }
}
