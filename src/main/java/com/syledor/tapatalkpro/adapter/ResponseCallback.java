/*
 * Receives engine responses and exposes a refreshing flag to set and query.
 */
package com.syledor.tapatalkpro.adapter;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ResponseCallback {
    void onEngineResponse(EngineResponse response);
    void setRefreshing(boolean b);
    boolean isRefreshing();
}
