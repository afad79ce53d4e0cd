/*
 * Caches a moderator forum row's title, icon, containers, and expand and check icons, so the row's
 * views are looked up once.
 */
package com.syledor.tapatalkpro.forum.moderator.forumlist;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ModeratorForumHolder {
	TextView titleView;
	ImageView iconView;
    RelativeLayout container;
    LinearLayout childContainer;
    ImageView expandIcon;
    ImageView checkIcon;

    private ModeratorForumHolder() {}

    /**
     * The byte argument is ignored. This constructor only forwards to the private no-argument one.
     */
    ModeratorForumHolder(byte flag) {
    	this();
    }
}
