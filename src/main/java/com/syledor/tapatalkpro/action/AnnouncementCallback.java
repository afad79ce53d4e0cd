/*
 * Receives the raw engine response of an announcement topic request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface AnnouncementCallback {
    void onAnnouncementResult(EngineResponse response);
}
