/*
 * Signals that a chat action request has ended, with no result attached.
 */
package com.syledor.tapatalkpro.chat.requests;

public interface ChatActionCallback {
    void onActionDone();
}
