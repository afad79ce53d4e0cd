/*
 * Sends a GET request built from a parameter map and hands the parsed reply to a ResponseListener.
 * requestByUsername is a shortcut that sends only a "username" parameter.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.HashMap;

public final class UsernameRequester {

	private Context context;
	
	ResponseListener listener;
	
	public UsernameRequester(Context context){
		this.context = context;
	}
	
	/**
	 * With a null context nothing is sent and the listener is never called. The callback reads the
	 * listener field, so a null listener drops the reply and a later call redirects pending
	 * replies to its own listener.
	 */
	public final void requestByParams(HashMap<String, String> params, final ResponseListener listener){
		if (context != null) {
			this.listener = listener;
		    String url = TapatalkApiUrls.buildUrlWithParams(context, params);
		    new TapatalkAjaxAction(context).getObject(url, new AjaxCallback() {
				
				@Override
				public final void onResponse(Object result) {
					if (UsernameRequester.this.listener != null) {
						ApiResponse response = ApiResponse.parse(result);
						UsernameRequester.this.listener.onResponse(response);
					}
				}
			});
	    }
	}
	
	public final void requestByUsername(String username, ResponseListener listener){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		requestByParams(params, listener);
	}
}
