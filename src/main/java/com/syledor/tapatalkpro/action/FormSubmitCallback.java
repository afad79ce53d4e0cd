/*
 * Receives the reply to a form submission and parses it into an ApiResponse, doing nothing when no
 * listener was given.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;

final class FormSubmitCallback implements AjaxCallback {

    /**
     * May be null; onResponse checks it before touching the reply.
     */
    private final FormSubmitListener callback;
    private final FormSubmitAction outer;

    FormSubmitCallback(FormSubmitAction outer, FormSubmitListener callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object object) {
        if (callback == null) return;
        ApiResponse apiResponse = ApiResponse.parse(object);
    }
}
