/*
 * Receives the sign-up result of the avatar-upload path through ResultCallback2, parses it and
 * passes it, or null, to the owning SignUpAction's listener.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

final class SignUpResultCallback implements ResultCallback2 {
    private final SignUpAction outer;

    SignUpResultCallback(SignUpAction outer) {
        this.outer = outer;
    }

    @Override
    public final void onResult(Object object) {
        ApiResponse apiResponse = ApiResponse.parse(object);
        if (apiResponse == null) {
            outer.listener.onResponse(null);
        } else {
            outer.listener.onResponse(apiResponse);
        }
    }
}
