package com.syledor.tapatalkpro.forum.sso;

import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * listener to listen a forum is progress
 */
public interface SsoListener {
    /**
     * status is null when the forum ended without a successful sign-in.
     */
    void onForumProcessed(TapatalkForum tapatalkForum, @Nullable ForumStatus status);

    /**
     * Called when the queue drains normally, but not after stopAll.
     */
    void onQueueFinished();
}
