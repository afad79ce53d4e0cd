/*
 * Turns the given url into a settings URL with getSettingUrl and the value 1, then issues a GET
 * request through the ajax helper. The reply goes to an empty handler and the stored callback is
 * cleared, so nothing is reported back to the caller.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class SimpleAjaxAction {

    private Context context;
    private RequestCallback callback;

    public SimpleAjaxAction(Context context) {
        this.context = context;
    }

    public final void sendRequest(String url, boolean needAuth, RequestCallback callback) {
        this.callback = null;
        String getForumSettingUrl = TapatalkApiUrls.getSettingUrl(context, url, 1);
        TapatalkAjaxAction ajaxAction = new TapatalkAjaxAction(context);

        ajaxAction.getObject(getForumSettingUrl, new AjaxCallback() {
            @Override
            public void onResponse(Object result) {
            }
        });
    }

}
