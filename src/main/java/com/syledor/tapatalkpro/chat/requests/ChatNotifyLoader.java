/*
 * Sends a chat notify request to the given URL and calls ChatNotifyCallback once the response is
 * handled. Like ChatActionLoader and ChatSubscribeLoader, it drops the parsed response, so the
 * callback carries no success or failure.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatNotifyLoader {

    private Context context;

    public ChatNotifyLoader(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new ajax action from the stored context, and nothing is kept between
     * calls.
     */
    public final void loadChatNotify(String url, final ChatNotifyCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // the callback is notified whether or not the request succeeded
                if (response != null && response.isSuccess()) {
                    callback.onNotifyDone();
                } else {
                    callback.onNotifyDone();
                }
            }
        });
    }
}
