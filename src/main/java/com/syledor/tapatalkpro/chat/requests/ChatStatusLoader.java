/*
 * Offers three request methods, for chat status, badge and alerts, that differ only in name. Each
 * requests the caller's URL, parses the result, and reports true to ChatStatusCallback only when
 * the parsed response says isSuccess. All three share the stored context and create a fresh ajax
 * action per call, so they may be called in any order.
 */
package com.syledor.tapatalkpro.chat.requests;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ChatStatusLoader {

    private Context context;

    public ChatStatusLoader(Context context) {
        this.context = context;
    }

    /**
     * Reports false both for a result that cannot be parsed and for one that parses but is not
     * successful.
     */
    public final void loadChatStatus(String url, final ChatStatusCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (response != null && response.isSuccess()) {
                    callback.onStatusResult(true);
                } else {
                    callback.onStatusResult(false);
                }
            }
        });
    }

    /**
     * Uses the same success test as loadChatStatus; the URL alone decides what badge data is
     * requested.
     */
    public final void loadChatBadge(String url, final ChatStatusCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (response != null && response.isSuccess()) {
                    callback.onStatusResult(true);
                } else {
                    callback.onStatusResult(false);
                }
            }
        });
    }

    /**
     * Uses the same success test again; only the boolean reaches the callback, so any alert
     * content in the response is not passed on.
     */
    public final void loadChatAlerts(String url, final ChatStatusCallback callback) {
        TapatalkAjaxAction action = new TapatalkAjaxAction(context);
        action.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                if (response != null && response.isSuccess()) {
                    callback.onStatusResult(true);
                } else {
                    callback.onStatusResult(false);
                }
            }
        });
    }
}
