/*
 * Parses the reply to a plain sign-up post and hands it, or null when parsing fails, to the owning
 * SignUpAction's listener.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;

final class SignUpAjaxCallback implements AjaxCallback {
    /**
     * The listener is read from this action at reply time, so it must already be set when the
     * reply arrives.
     */
    private final SignUpAction outer;

    SignUpAjaxCallback(SignUpAction outer) {
        this.outer = outer;
    }

    @Override
    public final void onResponse(Object object) {
        ApiResponse apiResponse = ApiResponse.parse(object);
        if (apiResponse == null) {
            outer.listener.onResponse(null);
        } else {
            outer.listener.onResponse(apiResponse);
        }
    }
}
