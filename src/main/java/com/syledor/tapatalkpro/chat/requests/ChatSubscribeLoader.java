/*
 * Requests a caller-supplied subscribe URL and signals ChatSubscribeCallback after the response is
 * parsed; the parsed ApiResponse itself never leaves the method.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatSubscribeLoader {

    private Context context;

    public ChatSubscribeLoader(Context context) {
        this.context = context;
    }

    /**
     * onSubscribeDone takes no arguments, so callers cannot tell from it whether the subscription
     * took effect. Each call builds its own ajax action from the stored context.
     */
    public final void loadChatSubscribe(String url, final ChatSubscribeCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // the callback is notified whether or not the request succeeded
                if (response != null && response.isSuccess()) {
                    callback.onSubscribeDone();
                } else {
                    callback.onSubscribeDone();
                }
            }
        });
    }
}
