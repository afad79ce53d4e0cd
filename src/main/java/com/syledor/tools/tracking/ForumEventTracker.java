/*
 * Builds the property map for one tracking event and sends it through TapatalkTracker to every
 * tracker type. A null forum still sends the event, carrying only Action.
 */
package com.syledor.tools.tracking;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.HashMap;

/** Tracks what a person views inside a forum (a home tab, say), with the forum it happens in. */
public final class ForumEventTracker {

    /** Sends a "Forum View" event naming the action (e.g. "trending") and the forum. */
    public static void sendForumEvent(Context context, TapatalkForum forum, String action) {
        HashMap<String, Object> properties = new HashMap<String, Object>();
        properties.put("Action", action);
        if (forum != null) {
            properties.put("Forum", String.valueOf(forum.getId()));
            // Site type 3 is reported as Blog and any other value as Forum; the forum id is sent
            // as text.
            properties.put("Type", forum.getSiteType() == 3 ? "Blog" : "Forum");
        }
        TapatalkTracker.trackEvent("Forum View", properties, TapatalkTracker.TrackerType.ALL);
    }
}
