/*
 * Builds intents for the two profile screens and starts them. The forum-profile openers put the
 * same extras whether the user comes as a UserInfo or a FollowUserBean: forumStatus, iconusername,
 * iconuserid, iconavatar, forumid and check_follow. The FollowUserBean path turns numeric ids into
 * strings. The public-profile openers all end in the four-argument openTapatalkProfile. It logs a
 * tracker event, then starts the screen either plainly or for a result.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.activity.forum.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;

/**
 * Opens the two profile screens: a member's profile on one forum (ProfilesActivity) and an
 * account's public profile across forums (PublicProfilesActivity).
 */
public final class ProfileOpener {

    private ProfileOpener() {
    }

    /**
     * Opens a forum member's profile. With no forumStatus (screens outside the forum), the
     * forum's status is built from tapatalkForum. checkFollow asks the profile to look up in the
     * directory whether the signed-in account follows the member.
     */
    public static void openProfile(Activity activity, UserInfo user, ForumStatus forumStatus,
                                   TapatalkForum tapatalkForum, String forumId, boolean checkFollow) {
        // Builds a status from tapatalkForum when none is passed.
        if (forumStatus == null) {
            forumStatus = ForumStatus.initialForumStatus(activity, tapatalkForum, null);
        }
        Intent intent = new Intent(activity, ProfilesActivity.class);
        // openForumProfile puts these same extra keys, so the two methods must change together.
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("iconusername", user.getUsername());
        intent.putExtra("iconuserid", user.getUserid());
        intent.putExtra("iconavatar", user.getUserAvatarUrl());
        intent.putExtra("forumid", forumId);
        intent.putExtra("check_follow", checkFollow);
        activity.startActivity(intent);
    }

    /** Opens an account's public profile (alias of openTapatalkProfile). */
    public static void openProfile(Activity activity, String auid, String from) {
        openTapatalkProfile(activity, auid, from);
    }

    public static void openTapatalkProfile(Activity activity, String auid, String from) {
        // A request code of 0 means no result is wanted.
        openTapatalkProfile(activity, auid, from, 0);
    }

    /**
     * Opens an account's public profile; a requestCode above 0 asks for the follow and block state
     * back ("tag_user_isfollow", "tag_isblock_user", "tag_block_auid").
     */
    public static void openTapatalkProfile(Activity activity, String auid, String from, int requestCode) {
        TapatalkTracker.getInstance();
        // Every public-profile opening is counted, whatever the caller.
        TapatalkTracker.trackEvent("Viewed Tapatalk Profile", TapatalkTracker.TrackerType.ALL);
        Intent intent = new Intent(activity, PublicProfilesActivity.class);
        intent.putExtra("intent_data_targetauid", auid);
        intent.putExtra("intent_data_from", from);
        // Only codes above 0 get a result back; 0 and negative codes start the screen plainly.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Opens the forum profile of a user from a follow or like list, asking for the follow state back. */
    public static void openForumProfile(Activity activity, FollowUserBean user, ForumStatus forumStatus, int requestCode) {
        Intent intent = new Intent(activity, ProfilesActivity.class);
        intent.putExtra("forumStatus", forumStatus);
        intent.putExtra("iconusername", user.getForumUsername());
        // The numeric uid and fid go in as strings.
        intent.putExtra("iconuserid", String.valueOf(user.getUid()));
        intent.putExtra("iconavatar", user.getForumAvatarUrl());
        intent.putExtra("forumid", String.valueOf(user.getFid()));
        // Always asks for the follow state, unlike openProfile, where the caller decides.
        intent.putExtra("check_follow", true);
        activity.startActivityForResult(intent, requestCode);
    }
}
