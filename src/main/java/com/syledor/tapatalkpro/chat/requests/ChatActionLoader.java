/*
 * Requests a chat action URL and reports back through ChatActionCallback once a response arrives.
 * The parsed ApiResponse is not passed on, so callers learn only that the request ended, never its
 * outcome.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatActionLoader {

    private Context context;

    public ChatActionLoader(Context context) {
        this.context = context;
    }

    /**
     * The url is used as given, and each call creates its own ajax action bound to the stored
     * context.
     */
    public final void loadChatAction(String url, final ChatActionCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // the callback is notified whether or not the request succeeded
                if (response != null && response.isSuccess()) {
                    callback.onActionDone();
                } else {
                    callback.onActionDone();
                }
            }
        });
    }
}
