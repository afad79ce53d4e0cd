/*
 * Loads chat data from a caller-supplied URL and forwards the parsed ApiResponse to a
 * ChatLoadCallback.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatLoader {

    private Context context;

    public ChatLoader(Context context) {
        this.context = context;
    }

    public final void loadChatData(String url, final ChatLoadCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // Only the data field is checked here, not isSuccess, so a response that carries
                // data is forwarded even if it reports failure; anything else becomes null.
                if (response != null && response.getData() != null) {
                    callback.onChatResult(response);
                } else {
                    callback.onChatResult(null);
                }
            }
        });
    }
}
