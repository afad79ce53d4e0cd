/*
 * Callback interface that receives the resolved TapatalkForum, or null when none was found.
 */
package com.syledor.tapatalkpro.action.login;

import com.syledor.tapatalkpro.bean.TapatalkForum;

public interface ForumResultCallback {
	
	public void onResult(TapatalkForum forum);

}
