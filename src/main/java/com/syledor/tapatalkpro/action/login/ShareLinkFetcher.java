/*
 * Fetches a link string from the privacy-policy API URL and passes it to a LinkCallback. When the
 * response arrives, the callback runs with an empty string if the response cannot be parsed, has
 * no data, or lacks a link field.
 */
package com.syledor.tapatalkpro.action.login;

import android.content.Context;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * Fetches a link from the API.
 * 
 */
public final class ShareLinkFetcher {
	private Context context;

	public ShareLinkFetcher(Context context) {
		this.context = context;
	}

	public final void fetchShareLink(@NonNull final LinkCallback callback) {
		String url = TapatalkApiUrls.getPrivacyPolicyUrl(context);
		AjaxCallback ajaxCallback = new AjaxCallback() {
			@Override
			public final void onResponse(Object result) {
				String link = "";
				ApiResponse response = ApiResponse.parse(result);
				if (response != null && response.getData() != null) {
					JSONObject dataObj = response.getData();
					String tempUrl = dataObj.optString("link","");
					link  = tempUrl;
				}
				// Reached for every response, so callers must treat an empty string as "no link".
				callback.onLinkReceived(link);
			}
		};

		TapatalkAjaxAction ajaxAction = new TapatalkAjaxAction(context);
		ajaxAction.getObject(url, ajaxCallback);
	}

}
