/*
 * ForumLoginTask calls onStatus with the guest or logged-in status, or onError with a message.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumStatus;

/** Receives a forum's status once it is ready, or the error that stopped it. */
public interface ForumStatusCallback {
    void onStatus(ForumStatus forumStatus);

    void onError(String errorMessage);
}
