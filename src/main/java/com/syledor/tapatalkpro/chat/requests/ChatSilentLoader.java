/*
 * Requests the given URL, parses the result and then drops it, so the caller gets no signal of
 * completion or outcome.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatSilentLoader {

    private Context context;

    public ChatSilentLoader(Context context) {
        this.context = context;
    }

    /**
     * The callback argument is accepted, but since ChatSilentCallback declares no methods, there
     * is nothing on it that this method could call.
     */
    public final void loadChatSilently(String url, final ChatSilentCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                // the response is parsed but the callback is never notified
                ApiResponse.parse(result);
            }
        });
    }
}
