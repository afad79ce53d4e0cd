/*
 * Signals that a chat notify request has finished, carrying no outcome.
 */
package com.syledor.tapatalkpro.chat.requests;

public interface ChatNotifyCallback {
    void onNotifyDone();
}
