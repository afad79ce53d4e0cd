package com.syledor.tapatalkpro.chat.requests;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives the parsed chat load response, or null on failure.
 */
public interface ChatLoadCallback {
    void onChatResult(ApiResponse response);
}
