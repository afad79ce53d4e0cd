/*
 * Cancels a forum's grouped new-topic notification by rebuilding its id from the forum id, so
 * removal code needs no record of what was posted.
 */
package com.syledor.tapatalkpro.util;

import android.app.NotificationManager;
import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;

/**
 * The status-bar notifications the app posts for one forum.
 */
public final class ForumNotifications {

    private ForumNotifications() {
    }

    /**
     * Takes down the notifications posted for the forum that stand under an id built from the
     * forum id alone: the grouped new-topic notification (NewTopicNotifier posts it under
     * (forumId + "newtopic").hashCode() when subforum grouping is off). Used when the forum is
     * removed, so no notification is left leading to a forum the user no longer follows.
     */
    public static void clearForum(int forumId) {
        NotificationManager manager = (NotificationManager) TapatalkApp.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The id must be computed exactly as it was when posted: forum 12 gives
        // "12newtopic".hashCode(). Cancelling an id with nothing posted does nothing.
        manager.cancel((forumId + "newtopic").hashCode());
    }
}
