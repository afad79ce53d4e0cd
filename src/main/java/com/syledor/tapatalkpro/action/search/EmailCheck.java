/*
 * Posts a signed email-check request, with an optional username, and reports the outcome to an
 * EmailCheckListener when the AJAX reply arrives. The listener is kept in a field and read only at
 * reply time, so if checkEmail is called again before the first reply, both replies reach the
 * newer listener.
 */
package com.syledor.tapatalkpro.action.search;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.HashMap;

public final class EmailCheck {
    private Context context;
    EmailCheckListener listener;

    public EmailCheck(Context context) {
        this.context = context;
    }

    public final void checkEmail(String email, String username, EmailCheckListener listener) {
        this.listener = listener;
        String url = AdsUrls.emailCheckUrl;
        // The email goes into the builder before getSignedParams; the username is put into the
        // returned map only afterwards, and only when it is non-empty.
        HashMap<String, Object> params = RequestParamsBuilder.create(this.context).put("email", email).getSignedParams();
        if (!StringUtil.isEmpty(username)) {
            params.put("username", username);
        }
        new TapatalkAjaxAction(this.context).postObject(url, params, new AjaxCallback() {
            @Override
            public final void onResponse(Object response) {
                boolean usernameExists = false;
                ApiResponse apiResponse = ApiResponse.parse(response);
                // An unparsable response is reported as failed=false and usernameExists=false,
                // with empty description and suggested username.
                if (apiResponse == null) {
                    EmailCheck.this.listener.onResult(false, false, "", "");
                    return;
                }
                JsonPreferences pref = new JsonPreferences(apiResponse.getData());
                EmailCheckListener resultListener = EmailCheck.this.listener;
                // failed is the negation of the API success flag; usernameExists comes from the
                // data's username_exists entry, and the suggested name defaults to an empty
                // string.
                boolean failed = !apiResponse.isSuccess();
                if (pref.getBoolean("username_exists")) {
                    usernameExists = true;
                }
                resultListener.onResult(failed, usernameExists, apiResponse.getDescription(), pref.getString("available_username", ""));
            }
        });
    }
}
