/*
 * Notified once a moderator login reply has been accepted.
 */
package com.syledor.tapatalkpro.action.subscribe;

public interface LoginCallback {
    void onLoginSuccess();
}
