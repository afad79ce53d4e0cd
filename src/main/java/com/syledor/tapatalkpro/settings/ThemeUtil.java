/*
 * Each getter reads one key from the shared app preferences with its own default; nothing in this
 * class writes them. The theme checks all go through getTheme, so isLightTheme, a and isDarkTheme
 * read the same stored int.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * Reads the settings kept in the app preferences: the chosen theme, the push options and the
 * stored visitor id of the native ads.
 */
public class ThemeUtil {

    /** Preference holding the chosen theme: THEME_LIGHT (the default) or THEME_DARK. */
    private static final String KEY_THEME = "theme";
    private static final int THEME_LIGHT = 0;
    private static final int THEME_DARK = 1;

    private static final String KEY_SUBFORUM_GROUPING = "push_subforum_grouping";
    private static final String KEY_SUBSCRIBED_TOPIC_PUSH = "push_subscribed_topic";

    /** Written by the ad loaders together with the time it was stored. */
    private static final String KEY_VISITOR_ID = "prefernece.nativeads_vistorid";
    private static final String KEY_VISITOR_ID_TIME = "prefernece.nativeads_vistorid_stored_time";

    private static int getTheme(Context context) {
        return AppPrefs.getPrefs(context).getInt(KEY_THEME, THEME_LIGHT);
    }

    public static boolean isLightTheme(Context context) {
        // Compares with THEME_LIGHT only, so a stored value other than 0 or 1 is neither light nor
        // dark, and isLightTheme and isDarkTheme both return false.
        return getTheme(context) == THEME_LIGHT;
    }

    /** Same as {@link #isLightTheme(Context)}. */
    public static boolean a(Context context) {
        return isLightTheme(context);
    }

    public static boolean isDarkTheme(Context context) {
        return getTheme(context) == THEME_DARK;
    }

    /** Whether new-topic notifications are grouped per subforum rather than per forum. */
    public static boolean isSubforumGroupingEnabled(Context context) {
        // Defaults to false, so notifications are grouped per forum unless the user turns this on.
        return AppPrefs.getPrefs(context).getBoolean(KEY_SUBFORUM_GROUPING, false);
    }

    /** Whether replies in subscribed topics are notified. */
    public static boolean isSubscribedTopicPushEnabled(Context context) {
        // Defaults to true: replies in subscribed topics are notified until the user turns this
        // off.
        return AppPrefs.getPrefs(context).getBoolean(KEY_SUBSCRIBED_TOPIC_PUSH, true);
    }

    /** Milliseconds time at which the visitor id was stored; 0 when none was. */
    public static long getVisitorIdStoredTime(Context context) {
        return AppPrefs.getPrefs(context).getLong(KEY_VISITOR_ID_TIME, 0);
    }

    public static String getVisitorId(Context context) {
        // The id and its stored time are separate keys, so either can be present without the
        // other.
        return AppPrefs.getPrefs(context).getString(KEY_VISITOR_ID, "");
    }

    /** Same as {@link #getVisitorId(Context)}. */
    public static String getStoredVisitorId(Context context) {
        return getVisitorId(context);
    }
}
