/*
 * Receives whether a chat status, badge or alerts request succeeded.
 */
package com.syledor.tapatalkpro.chat.requests;

public interface ChatStatusCallback {
    void onStatusResult(boolean success);
}
