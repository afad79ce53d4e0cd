/*
 * Sends account sign-up and social sign-in requests and reports each parsed reply to an
 * AuthListener. Both methods build signed request parameters, add the user's fields, and post
 * them. The reply callbacks use the shared listener field rather than the parameter. A second call
 * made before the first reply arrives therefore sends the earlier reply to the newer listener.
 * Social sign-in takes one of three paths: it uploads the default avatar, uploads a local avatar
 * image, or makes a plain post.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.onboarding.OnboardingPrefs;
import com.syledor.tapatalkpro.util.AdsUrls;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.HashMap;

public final class AuthActionHelper {
	
	private Context context;
	
	/**
	 * Set by each public method before its request starts, and read later by the reply callbacks.
	 */
	AuthListener listener;
	
	public AuthActionHelper(Context context){
		this.context = context;
	}

	/**
	 * Username and email are sent only when they are non-empty. The password is always sent, in
	 * the form returned by StringUtil.encodePassword. A reply that ApiResponse.parse cannot turn
	 * into a response reaches the listener as null.
	 */
	public final void signUp(final String username, final String email, final String password, final AuthListener listener){
		this.listener = listener;
		String url = AdsUrls.REGISTER_URL;
		RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create(context)
															     .addBasicInfo();
		// Only basic info is added here, because no session is needed to create an account.
		HashMap<String, Object> params = paramsBuilder.getSignedParams();
		if (!StringUtil.isEmpty(username))
			params.put("username", username);
		if (!StringUtil.isEmpty(email))
			params.put("email", email);
		params.put("password", StringUtil.encodePassword(password));
		
		TapatalkAjaxAction action = new TapatalkAjaxAction(context);
		// Allows the request to use the backup domain, as the plain social sign-in post also does.
		action.enableBackupDomain(true);
		action.postObject(url, params, new AjaxCallback() {

			@Override
			public final void onResponse(Object result) {
				ApiResponse response = ApiResponse.parse(result);
				if (response == null) {
					AuthActionHelper.this.listener.onResult(null);
				} else {
					AuthActionHelper.this.listener.onResult(response);
				}
			}
		});
	}
	
	/**
	 * Only Google and Facebook connect are handled; any other action type returns at once, and the
	 * listener is never called. The listener receives the parsed reply, or null when parsing
	 * fails.
	 */
	public final void signInWithSocial(TapatalkIdSignHelper.TIDSignActionType actionType, String oauth_token, String email, String name, Uri localAvatarUri, boolean isEmptyAvatarUrl, final AuthListener listener){
		this.listener = listener;
		String url;
		if (TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT.equals(actionType)) {
			url = AdsUrls.GOOGLE_CONNECT_URL;
		} else if (TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT.equals(actionType)) {
			url = AdsUrls.FACEBOOK_CONNECT_URL;
		} else {
			return;
		}
		
		RequestParamsBuilder builder = RequestParamsBuilder.create(context);
		// Signed-in users send their session info and everyone else sends basic info, so one
		// endpoint can serve both cases.
		RequestParamsBuilder paramsBuilder = UserSession.getInstance(context).hasSession() ? builder.addSessionInfo() : builder.addBasicInfo();
		HashMap<String, Object> params = paramsBuilder.getSignedParams();
		params.put("oauth_token", oauth_token);
		if (!StringUtil.isEmpty(email))
			params.put("email", email);
		if (!StringUtil.isEmpty(name))
			params.put("username", name);
		// Subforums and onboarding tags from stored preferences are attached only when they are
		// non-empty.
		String sub = AppPrefs.getPrefs(context).getString(AppPrefs.KEY_SUBFORUMS, "");
		if (!StringUtil.isEmpty(sub)) {
			params.put("subforums", sub);
		}
		
		String tag_id = OnboardingPrefs.getSelectedTags();
		if (!StringUtil.isEmpty(tag_id)) {
			params.put("tags", tag_id);
		}
		
		// append wom_token if exist
		String wom_token = "";
		if (!StringUtil.isEmpty(wom_token)) {
			params.put("wom_token", wom_token);
		}

		// When the account has no avatar URL, the default avatar drawable is uploaded together
		// with the sign-in parameters.
		if (isEmptyAvatarUrl) {
			AvatarUploader.getInstance().upload(context, url, params, R.drawable.default_avatar, new ResultCallback2() {
				
				@Override
				public final void onResult(Object result) {
					ApiResponse response = ApiResponse.parse(result);
					if (response == null) {
						AuthActionHelper.this.listener.onResult(null);
					} else {
						AuthActionHelper.this.listener.onResult(response);
					}
				}
			});
		} else {
			// A local image is uploaded only when its URI is non-empty; otherwise the sign-in goes
			// out as a plain post without an avatar.
			if (!StringUtil.isEmptyUri(localAvatarUri)) {
	          AvatarUploader.getInstance().upload(context, url, params, localAvatarUri, new ResultCallback2() {
				
				@Override
				public final void onResult(Object result) {
					ApiResponse response = ApiResponse.parse(result);
					if (response == null) {
						AuthActionHelper.this.listener.onResult(null);
					} else {
						AuthActionHelper.this.listener.onResult(response);
					}
				}
			});
	        } else {
	        	TapatalkAjaxAction action = new TapatalkAjaxAction(context);
	    		action.enableBackupDomain(true);
	    		action.postObject(url, params, new AjaxCallback() {

	    			@Override
	    			public final void onResponse(Object result) {
	    				ApiResponse response = ApiResponse.parse(result);
	    				if (response == null) {
	    					AuthActionHelper.this.listener.onResult(null);
	    				} else {
	    					AuthActionHelper.this.listener.onResult(response);
	    				}
	    			}
	    		});
	        }  
		}
		
	}
	
}
