/*
 * Receives parsed chat detail, or null when nothing usable came back.
 */
package com.syledor.tapatalkpro.chat.requests;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface ChatDetailCallback {
    void onDetailResult(ApiResponse response);
}
