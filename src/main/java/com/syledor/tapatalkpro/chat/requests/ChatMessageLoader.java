/*
 * Fetches chat messages from the given URL and passes the parsed ApiResponse to a
 * ChatMessageCallback, using the same test as ChatLoader.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatMessageLoader {

    private Context context;

    public ChatMessageLoader(Context context) {
        this.context = context;
    }

    public final void loadChatMessages(String url, final ChatMessageCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback(){
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // Presence of the data object alone decides the outcome; getDataArray and the
                // success flag are not consulted, so null means only a parse failure or missing
                // data.
                if (response != null && response.getData() != null) {
                    callback.onMessagesResult(response);
                } else {
                    callback.onMessagesResult(null);
                }
            }
        });
    }
}
