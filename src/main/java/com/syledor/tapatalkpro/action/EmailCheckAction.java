/*
 * Posts a signed email-check request and routes the server's answer back through
 * EmailCheckCallback to the listener stored on this action.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.HashMap;

public final class EmailCheckAction {

    private Context context;

    /**
     * Package-private so EmailCheckCallback can read it; each checkEmail call replaces it, so a
     * reply to an earlier pending request reports to the latest listener.
     */
    EmailCheckListener listener;

    public EmailCheckAction(Context context) {
        this.context = context;
    }

    public final void checkEmail(final String email, EmailCheckListener listener) {

        // With no context or an empty email, no request is sent and the listener is never called.
        if (context == null || StringUtil.isEmpty(email)) return;
        this.listener = listener;
        HashMap<String, Object> map = RequestParamsBuilder.create(context)
                .put("email", email)
                .addAppInfo(true, true)
                .getSignedParams();
        TapatalkAjaxAction loader = new TapatalkAjaxAction(context);
        loader.postObject(AdsUrls.CHECK_EMAIL_URL, map, new EmailCheckCallback(this));
    }
}
