/*
 * onStatus carries the status after a successful login; onFailure carries nothing.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/** Told how a forum relogin ended. */
public interface ForumReloginListener {
    void onStatus(ForumStatus forumStatus);

    void onFailure();
}
