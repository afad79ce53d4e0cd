/*
 * Static helpers that give the forum screen a fragment for one subforum; both return a new
 * ForumFragment built by ForumFragment.newInstance from the Forum, whichever way the forum was
 * reached.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.activity.forum.ForumFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/** The fragments that show one subforum on the forum screen. */
public final class ForumFragmentFactory {

    /** The subforum's page, for a forum opened in the app. */
    public static ForumFragment createForumFragment(Forum forum, boolean isOneFragment, SlidingMenuActivity activity) {
        return ForumFragment.newInstance(forum);
    }

    /** The subforum's page, for a forum whose link could not be opened outside. */
    public static ForumFragment createFeedFragment(Forum forum) {
        return ForumFragment.newInstance(forum);
    }
}
