/*
 * Callback that receives a success flag and the parsed ApiResponse of a finished operation.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface EngineCallback {
    void onResult(boolean isSuccess, ApiResponse response);
}
