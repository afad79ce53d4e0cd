/*
 * Turns the raw reply to an email check into a boolean and passes it to the listener held by the
 * owning EmailCheckAction.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;

final class EmailCheckCallback implements AjaxCallback {


    private final EmailCheckAction outer;

    EmailCheckCallback(EmailCheckAction outer) {
        this.outer = outer;
    }

    @Override
    public final void onResponse(Object object) {
        if (outer.listener == null) return;

        // Stays false when the reply cannot be parsed or is not a success; only a parsed success
        // reports true.
        boolean result = false;
        ApiResponse apiResponse = ApiResponse.parse(object);

        if (apiResponse != null && apiResponse.isSuccess()) {
            result = true;
        }
        outer.listener.onResult(result);
    }
}
