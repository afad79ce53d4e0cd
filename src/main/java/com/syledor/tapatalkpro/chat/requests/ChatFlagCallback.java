/*
 * Receives whether a chat flag request reported success.
 */
package com.syledor.tapatalkpro.chat.requests;

public interface ChatFlagCallback {
    void onFlagResult(boolean success);
}
