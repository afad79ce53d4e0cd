/*
 * Receives the raw reply, possibly null, from PushTokenRegistrar's registration request.
 */
package com.syledor.tapatalkpro.action;

public interface PushRegistrationCallback {
    void onRegistered(Object obj);
}
