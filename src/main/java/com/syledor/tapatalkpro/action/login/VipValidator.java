/*
 * Sends a string to the purchase-verify URL and reports the outcome to the callback given at
 * construction. On a non-null response it reads validate_success and vip_status from the response
 * data and passes validate_success to the callback. It saves vip_status to app preferences only
 * when validation succeeded and the status is positive. A null response reports false.
 */
package com.syledor.tapatalkpro.action.login;

import android.content.Context;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

public final class VipValidator {
	
	ActionResultCallback callback;
	Context context ;
	
	
	public VipValidator(Context context,ActionResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	public final void validate(String s){
		
		String u = TapatalkApiUrls.getPurchaseVerifyUrl(context, s);
		
		new TapatalkAjaxAction(context).getObject(u, new AjaxCallback() {
			
			@Override
			public final void onResponse(Object o) {
				if(o != null){
					JSONObject object = ApiResponse.parse(o).getData();
					JsonPreferences prefer = new JsonPreferences(object);
					boolean validate_result = prefer.getBoolean("validate_success");
					int vip_status = prefer.getInteger("vip_status") ;
					// Example: validate_success true with vip_status 0 reports success but leaves
					// the stored vip_status unchanged. A positive status with validate_success
					// false stores nothing and reports false.
					if(vip_status > 0 && validate_result){
						AppPrefs.getPrefs(context).edit().putInt("vip_status", vip_status).commit() ;
					}
					callback.onResult(validate_result);
				}else{
					callback.onResult(false);
				}
				
			}
		});
		
	}

}
