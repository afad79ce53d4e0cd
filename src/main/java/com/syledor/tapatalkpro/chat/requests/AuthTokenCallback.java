/*
 * Receives the auth token string, empty when the lookup yields none.
 */
package com.syledor.tapatalkpro.chat.requests;

public interface AuthTokenCallback {
    void onTokenResult(String token);
}
