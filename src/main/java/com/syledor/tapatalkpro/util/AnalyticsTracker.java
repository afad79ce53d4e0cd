/*
 * Wires follow buttons to one routine: every public entry point ends in toggle, which checks the
 * account's forums through ForumManager and adds the forum, or removes it when allowed. It then
 * resubmits the ordered forum list through ForumTagSubmitter and sends two broadcasts. The entry
 * points differ only in how they show the result: an ImageView gets one of two icons, a MenuItem
 * gets an icon and an enabled state, and a forum id gets nothing. The tracking fields are read at
 * the moment of a follow, so setSource and setTrackInfo must run before the click.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.account.ForumOrderStore;
import com.syledor.tapatalkpro.action.ForumTagSubmitter;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.HashMap;

/**
 * Follows a forum from a follow button (an icon, a menu item, a card) and tracks it: the forum is
 * added to the account's forums, the new order is sent to the directory, the button shows the
 * followed state, a "forum_profile_broadcast" tells open forum screens, a forum-list refresh tells
 * the following tab, and the follow event (set with setTrackInfo, with the source set by
 * setSource) is tracked. A forum already followed
 * is left as it is, unless the tracker was made to unfollow it then.
 */
public final class AnalyticsTracker {

    private final Activity activity;
    /**
     * When false, toggle never removes a forum: a followed forum only returns true, with no
     * broadcast, tracking or resubmission.
     */
    private final boolean unfollowIfFollowed;

    private int followIcon = R.drawable.search_follow;
    private int followedIcon = R.drawable.search_following;

    private String source;
    private String trackEvent;
    private String trackType;
    private String trackLabel;
    /**
     * -1 means no value; trackEvent sends a value only when it is 0 or more.
     */
    private int trackValue = -1;

    public AnalyticsTracker(Activity activity, boolean unfollowIfFollowed) {
        this.activity = activity;
        this.unfollowIfFollowed = unfollowIfFollowed;
    }

    /** Icons an ImageView button shows for "follow" and "followed". */
    public void setFollowIcons(int followIcon, int followedIcon) {
        this.followIcon = followIcon;
        this.followedIcon = followedIcon;
    }

    /** Where the follow came from ("Feed", "FollowingView"), sent with the follow event. */
    public void setSource(String source) {
        this.source = source;
    }

    /** The event tracked when the follow happens; a null label or a negative value is left out. */
    public void setTrackInfo(String event, String type, String label, int value) {
        this.trackEvent = event;
        this.trackType = type;
        this.trackLabel = label;
        this.trackValue = value;
    }

    public void setTrackingInfo(String event, String type, String label, int value) {
        setTrackInfo(event, type, label, value);
    }

    /** Tracks an event now; a null label or a negative value is left out. */
    public void trackEvent(String event, String type, String label, int value) {
        // Type and Source are likewise left out when null; the source is the one from setSource,
        // shared by every event this tracker sends.
        HashMap<String, Object> properties = new HashMap<String, Object>();
        if (type != null) {
            properties.put("Type", type);
        }
        if (label != null) {
            properties.put("Label", label);
        }
        if (value >= 0) {
            properties.put("Value", value);
        }
        if (source != null) {
            properties.put("Source", source);
        }
        TapatalkTracker.trackEvent(event, properties, TapatalkTracker.TrackerType.ALL);
    }

    /**
     * The forum and button are captured once; each click runs the whole toggle again, so a second
     * click on a followed forum unfollows it only when unfollowIfFollowed is set.
     */
    public View.OnClickListener createClickListener(final TapatalkForum forum, final ImageView button) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followForum(forum, button);
            }
        };
    }

    public void followForum(TapatalkForum forum, ImageView button) {
        Boolean followed = toggle(forum);
        // A null result means no forum or no activity, so the icon stays as it was.
        if (followed != null && button != null) {
            button.setImageResource(followed ? followedIcon : followIcon);
        }
    }

    public void toggleFollow(TapatalkForum forum, ImageView button) {
        followForum(forum, button);
    }

    public void followForum(TapatalkForum forum, MenuItem menuItem) {
        Boolean followed = toggle(forum);
        if (followed != null && menuItem != null) {
            menuItem.setIcon(followed ? R.drawable.menu_followed : R.drawable.menu_follow);
            // A followed forum with unfollowing not allowed leaves the item disabled; for example
            // followed=true and unfollowIfFollowed=false give enabled=false, while an unfollowed
            // forum always stays enabled.
            menuItem.setEnabled(!followed || unfollowIfFollowed);
        }
    }

    /** A null forum is looked up among the account's forums by forumId. */
    public void followForum(TapatalkForum forum, String forumId) {
        // If the lookup gives null, or the id is empty, toggle returns at once and nothing
        // changes.
        if (forum == null && !StringUtil.isEmpty(forumId)) {
            forum = ForumManager.getForumById(activity, forumId);
        }
        toggle(forum);
    }

    /** Returns whether the forum is followed afterwards, or null when there is no forum. */
    private Boolean toggle(TapatalkForum forum) {
        if (forum == null || activity == null) {
            return null;
        }
        boolean followed = ForumManager.hasForum(activity, forum.getId());
        // The forum is already followed and unfollowing is not allowed: it reports followed
        // without touching storage, the directory or the broadcasts.
        if (followed && !unfollowIfFollowed) {
            return true;
        }
        if (followed) {
            ForumManager.removeForum(activity, forum);
        } else {
            ForumManager.addForum(activity, forum);
            // The type falls back to "Blog" for site type 3 and "Forum" otherwise, but only when
            // setTrackInfo gave none; an event is tracked only on a follow, never on an unfollow.
            String type = trackType != null ? trackType : (forum.getSiteType() == 3 ? "Blog" : "Forum");
            trackEvent(trackEvent != null ? trackEvent : "Follow Forum", type, trackLabel, trackValue);
        }
        // This runs after the add or remove, so the submitted order already reflects the change.
        new ForumTagSubmitter(activity).submitForumTags(ForumOrderStore.getOrderedItems(activity));

        Intent intent = new Intent("forum_profile_broadcast");
        intent.putExtra("tag_string_fid", String.valueOf(forum.getId()));
        // Carries the new state: true after a follow, false after an unfollow.
        intent.putExtra("tag_boolean_isfollow", !followed);
        activity.sendBroadcast(intent);
        activity.sendBroadcast(new Intent("com.syledor.tapatalkpro.actionrefresh_forum_list"));
        return !followed;
    }
}
