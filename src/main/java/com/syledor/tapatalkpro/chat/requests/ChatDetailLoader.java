/*
 * Requests chat detail from a given URL and passes the parsed ApiResponse to a ChatDetailCallback
 * only when its data array holds at least one entry.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatDetailLoader {

    private Context context;

    public ChatDetailLoader(Context context) {
        this.context = context;
    }

    public final void loadChatDetail(String url, final ChatDetailCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // Null covers three cases: a result that failed to parse, a response with no data
                // array, or one whose array has length 0; an array with a single element is passed
                // through whole.
                if (response != null && response.getDataArray() != null
                        && response.getDataArray().length() != 0) {
                    callback.onDetailResult(response);
                } else {
                    callback.onDetailResult(null);
                }
            }
        });
    }
}
