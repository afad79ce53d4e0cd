package com.syledor.tapatalkpro.chat.requests;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives the parsed reply response, or null when no data array arrived.
 */
public interface ChatReplyCallback {
    void onReplyResult(ApiResponse response);
}
