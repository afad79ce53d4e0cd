/*
 * Parses a posted-map reply into an ApiResponse only when a listener is present; a null listener,
 * as MapAjaxAction passes, ends the call at once.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;

final class MapAjaxCallback implements AjaxCallback {
    final MapAjaxListener callback;

    MapAjaxCallback(MapAjaxListener listener) {
        this.callback = listener;
    }

    @Override
    public final void onResponse(Object object) {
        if (callback == null) return;
        ApiResponse apiResponse = ApiResponse.parse(object);
    }
}
