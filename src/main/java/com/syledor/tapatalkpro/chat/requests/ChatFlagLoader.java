/*
 * Requests a chat flag URL and reduces the parsed response to a boolean for ChatFlagCallback.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatFlagLoader {

    private Context context;

    public ChatFlagLoader(Context context) {
        this.context = context;
    }

    public final void loadChatFlag(String url, final ChatFlagCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // False covers both a result that parse cannot read and a response whose isSuccess
                // is false, so the caller cannot tell one from the other.
                if (response != null && response.isSuccess()) {
                    callback.onFlagResult(true);
                } else {
                    callback.onFlagResult(false);
                }
            }
        });
    }
}
