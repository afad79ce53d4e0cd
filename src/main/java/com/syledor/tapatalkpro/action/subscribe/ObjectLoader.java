/*
 * Fetches an object for a forum-scoped URL through TapatalkAjaxAction and hands it to the
 * callback, passing null when nothing came back.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class ObjectLoader {
	
	/**
	 * Overwritten on each load call, so a second load before the first responds sends both results
	 * to the newer callback.
	 */
	ObjectCallback callback;
	
	public final void load(Activity activity,String url,ObjectCallback c,ForumStatus forumStatus){
		
		callback = c;
		new TapatalkAjaxAction(activity).getObjectForForum(url, new AjaxCallback() {
			
			@Override
			public final void onResponse(Object object) {
				if(object != null){
					callback.onResult(object);
				}else{
					callback.onResult(null);
				}
			}
		}, forumStatus);
		
	}

}
