/*
 * Implemented by callers of ForumUserAction.fetchUser; it is only called with a user whose id is
 * set.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumUser;

/**
 * Gets the forum user ForumUserAction looked up.
 */
public interface ForumUserCallback {
    void onUserLoaded(ForumUser user);
}
