package com.syledor.tapatalkpro.chat.requests;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives parsed chat messages, or null when no data came back.
 */
public interface ChatMessageCallback {
    void onMessagesResult(ApiResponse response);
}
