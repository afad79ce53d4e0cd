/*
 * Sends the value that c.d returns for this context to the URL from getPushRegisterUrl and hands
 * the raw reply to a PushRegistrationCallback.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.google.android.a.c;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class PushTokenRegistrar {
    private Context context;

    public PushTokenRegistrar(Context c) {
        context = c;
    }

    public final void registerPushToken(final PushRegistrationCallback callback) {
        // A null context or an empty value from c.d sends nothing, and the callback is then never
        // called.
        if (context != null) {
            String regId = c.d(context);
            if (!StringUtil.isEmpty(regId)) {
                final String url = TapatalkApiUrls.getPushRegisterUrl(context, regId);
                // The full request URL, including that value, is logged under the "push" tag.
                Logger.debug("push", "registToken url " + url);
                new TapatalkAjaxAction(context).getObject(url, new AjaxCallback() {
                    @Override
                    public final void onResponse(Object o) {
                        // A null response is passed on to the callback as it is.
                        if (callback != null) {
                            callback.onRegistered(o);
                        }
                    }
                });
            }
        }
    }
}
