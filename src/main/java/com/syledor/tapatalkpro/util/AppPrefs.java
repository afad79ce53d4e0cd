/*
 * Every getter returns the same default SharedPreferences of the application context, so a key
 * written through one getter can be read through any other; the many getter names are aliases.
 * Per-forum keys are built by appending the forum id to a fixed prefix. The setters use apply, so
 * a read right after a write sees the new value while the disk write happens in the background.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * The app's preferences: one store, the default SharedPreferences of the application, which the
 * settings screens write too. get, getPrefs, getPreferences and the other getters all hand it
 * out. The key names used in more than one place live here.
 */
public final class AppPrefs {

    public static final String KEY_HEADER_HINT_SHOWN = "following_header_hint_shown";
    public static final String SKIP_ACCOUNT_SYNC = "skip_account_sync";
    public static final String NETWORK_BLOCK_TIME = "network_block_time";
    /** The subforums chosen in onboarding, sent along at sign-in and sign-up. */
    public static final String KEY_SUBFORUMS = "subforums";
    /**
     * Alias of KEY_SUBFORUMS; both names read and write the same entry.
     */
    public static final String SUBFORUMS_KEY = KEY_SUBFORUMS;
    public static final String OB_SELECTED_FORUMS = "ob_selected_forums";
    public static final String KEY_SIGNUP_HEADER_ALT = "signup_header_alt";
    public static final String HAS_ME_BADGE = "has_me_badge";
    public static final String HAS_MESSAGE_BADGE = "has_message_badge";
    public static final String HAS_SUBSCRIBE_BADGE = "has_subscribe_badge";
    /** The notification tab last shown. */
    public static final String lastTabKey = "notification_last_tab";
    public static final String youPushKey = "notification_you_push";
    public static final String subscriptionPushKey = "notification_subscription_push";
    public static final String showEditProfileKey = "show_edit_profile";
    public static final String editProfileTimeKey = "edit_profile_time";

    public static SharedPreferences getPrefs(Context context) {
        // The application context is used, so the same store is reached from any activity or
        // service context.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPreferences get(Context context) {
        return getPrefs(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    public static SharedPreferences getDefaultPrefs(Context context) {
        return getPrefs(context);
    }

    public static SharedPreferences getSettingsPrefs(Context context) {
        return getPrefs(context);
    }

    public static SharedPreferences getForumPrefs(Context context) {
        return getPrefs(context);
    }

    public static SharedPreferences getGlobalPrefs(Context context) {
        return getPrefs(context);
    }

    /** The key of the forum's last opened home tab. */
    public static String getLastTabKey(TapatalkForum forum) {
        // Forum id 42 gives the key "forum_last_tab_42"; forum must not be null.
        return "forum_last_tab_" + forum.getId();
    }

    static String forumCollapsedKey(int forumId) {
        return "forum_collapsed_" + forumId;
    }

    static String topMembersKey(String forumId) {
        return "top_members_enabled_" + forumId;
    }

    /** Whether the followed forum's subforums are folded away in the following list. */
    public static void setForumCollapsed(Context context, int forumId, boolean collapsed) {
        getPrefs(context).edit().putBoolean(forumCollapsedKey(forumId), collapsed).apply();
    }

    /**
     * Reads the key that setForumCollapsed writes, with a default of false, so a forum never set
     * counts as not collapsed.
     */
    public static boolean isForumHidden(Context context, int forumId) {
        return getPrefs(context).getBoolean(forumCollapsedKey(forumId), false);
    }

    /** Whether the forum's people tab shows its top members; on until cleared. */
    public static void setTopMembersEnabled(Context context, boolean enabled, String forumId) {
        getPrefs(context).edit().putBoolean(topMembersKey(forumId), enabled).apply();
    }

    public static boolean getTopMembersEnabled(Context context, String forumId) {
        // The default is true, so only an explicit false turns it off; the key uses forumId as
        // given, for example "top_members_enabled_7".
        return getPrefs(context).getBoolean(topMembersKey(forumId), true);
    }
}
