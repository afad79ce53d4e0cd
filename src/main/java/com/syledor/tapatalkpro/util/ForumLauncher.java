/*
 * Starts SlidingMenuActivity for a forum with the shortcut flag set and the subforum id in
 * "shortcutID", so the forum's screen opens on that subforum.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/** Opens a forum's screen straight on one of its subforums. */
public final class ForumLauncher {

    public static void launchForum(Activity activity, String forumId, String forumName, String subforumId) {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtra("forumId", forumId);
        intent.putExtra("forumName", forumName);
        intent.putExtra("shortcut", true);
        intent.putExtra("shortcutID", subforumId);
        activity.startActivity(intent);
    }
}
