/*
 * One-method callback that ForumLoginEngine calls with each login_forum reply.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import com.syledor.tapatalkpro.net.EngineResponse;

/** Receives one forum API reply. */
public interface EngineCallback {
    void onResponse(EngineResponse result);
}
