/*
 * Posts a signed username check and reports to an EmailDuplicateCallback whether the API call
 * failed, together with the server's description. The listener is stored in a field and read at
 * reply time, so the listener from the most recent checkUsername call receives every pending
 * reply.
 */
package com.syledor.tapatalkpro.action.search;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.HashMap;

public final class UsernameCheck {
    private Context context;
    EmailDuplicateCallback listener;

    public UsernameCheck(Context context) {
        this.context = context;
    }

    public final void checkUsername(String username, EmailDuplicateCallback listener) {
        this.listener = listener;
        String url = AdsUrls.usernameCheckUrl;
        HashMap<String, Object> params = RequestParamsBuilder.create(this.context).put("username", username).getSignedParams();
        new TapatalkAjaxAction(this.context).postObject(url, params, new AjaxCallback() {
            @Override
            public final void onResponse(Object response) {
                boolean failed = false;
                ApiResponse apiResponse = ApiResponse.parse(response);
                // An unparsable response is reported as failed=false with an empty description.
                if (apiResponse == null) {
                    UsernameCheck.this.listener.onResult(false, "");
                    return;
                }
                EmailDuplicateCallback resultListener = UsernameCheck.this.listener;
                // failed is simply the negation of the API success flag.
                if (!apiResponse.isSuccess()) {
                    failed = true;
                }
                resultListener.onResult(failed, apiResponse.getDescription());
            }
        });
    }
}
