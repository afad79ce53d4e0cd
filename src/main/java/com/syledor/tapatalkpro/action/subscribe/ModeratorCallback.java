/*
 * Receives the reply to a moderation request sent by ModeratorActions.
 */
package com.syledor.tapatalkpro.action.subscribe;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ModeratorCallback {
    void onResponse(EngineResponse response);
}
