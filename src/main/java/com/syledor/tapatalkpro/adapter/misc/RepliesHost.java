/*
 * Implemented by the screen around the replies list, so the list's code needs only this interface
 * and not the screen's class.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.support.v4.widget.SwipeRefreshLayout;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * What a RepliesFragment asks of the screen it sits in: the forum, the user whose replies it
 * lists, and the pull-to-refresh layout around it.
 */
public interface RepliesHost {
    ForumStatus getForumStatus();

    String getUserName();

    String getUserId();

    SwipeRefreshLayout getSwipeLayout();
}
