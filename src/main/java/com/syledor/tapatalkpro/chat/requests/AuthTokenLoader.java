/*
 * Fetches the user status URL and hands the auth_token field of the response data to an
 * AuthTokenCallback. Each call builds a fresh ajax action from the stored context.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class AuthTokenLoader {

    private Context context;

    public AuthTokenLoader(Context context) {
        this.context = context;
    }

    public final void loadAuthToken(final AuthTokenCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(TapatalkApiUrls.getUserStatusUrl(context), new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // A result that fails to parse, or a response without data, is reported as an
                // empty string rather than null, so callers only need to test for emptiness; an
                // empty string is also the fallback when auth_token is absent.
                if (response != null && response.getData() != null) {
                    callback.onTokenResult(response.getData().optString("auth_token", ""));
                } else {
                    callback.onTokenResult("");
                }
            }
        });
    }
}
