/*
 * Receives an EngineResponse; SubscribedForumsLoader forwards handled engine responses through it.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface EngineResponseCallback {
    void onEngineResponse(EngineResponse engineResponse);
}
