/*
 * Sends a fire-and-forget GET to a token-signed action URL and ignores the reply.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ForumActionSender {
	private Context context;

	public ForumActionSender(Context context) {
		this.context = context;
	}

	public final void sendRequest(String url, String info) {
		
		// The URL is built from the given path and info string together with a fixed -1 argument.
		String actionUrl = TapatalkApiUrls.getUserTokenUrl(context, url, -1, info);
		TapatalkAjaxAction taAjaxAction = new TapatalkAjaxAction(context);
		
		// The empty callback means the caller learns nothing of success or failure.
		taAjaxAction.getObject(actionUrl, new AjaxCallback() {
			@Override
			public final void onResponse(Object result) {

			}
		});
	}

    /**
     * activityType is not used. The fixed content string below is always sent instead.
     */
    public final void sendRequest(String url, int activityType) {
        String content = "192";
        sendRequest(url, content);
    }

}
