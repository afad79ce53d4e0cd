/*
 * Parses a GET reply and forwards it to the listener, which receives null when the reply cannot be
 * parsed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;

final class SimpleAjaxCallback implements AjaxCallback {
    private final SimpleAjaxListener callback;

    SimpleAjaxCallback(SimpleAjaxListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object object) {
        // Without a listener the reply is dropped before parsing.
        if (callback == null) return;

        ApiResponse apiResponse = ApiResponse.parse(object);
        callback.onResponse(apiResponse);
    }
}
