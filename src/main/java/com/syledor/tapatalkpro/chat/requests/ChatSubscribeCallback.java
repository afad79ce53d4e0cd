package com.syledor.tapatalkpro.chat.requests;

/**
 * Signals that a chat subscribe request has finished, with no outcome attached.
 */
public interface ChatSubscribeCallback {
    void onSubscribeDone();
}
