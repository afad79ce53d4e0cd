/*
 * Requests a chat reply URL and passes the parsed ApiResponse to a ChatReplyCallback when it
 * carries a data array.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatReplyLoader {

    private Context context;

    public ChatReplyLoader(Context context) {
        this.context = context;
    }

    public final void loadChatReply(String url, final ChatReplyCallback callback) {
        TapatalkAjaxAction tapatalkAjaxAction = new TapatalkAjaxAction(context);
        tapatalkAjaxAction.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // Unlike ChatDetailLoader, an empty data array still counts: a response whose
                // array has length 0 is forwarded, and only a parse failure or a missing array
                // gives null.
                if (response != null && response.getDataArray() != null) {
                    callback.onReplyResult(response);
                } else {
                    callback.onReplyResult(null);
                }
            }
        });
    }
}
