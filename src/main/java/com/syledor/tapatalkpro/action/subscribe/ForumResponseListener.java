/*
 * Listener that receives the raw EngineResponse of a get_forum request from ForumRequest.
 */
package com.syledor.tapatalkpro.action.subscribe;

import com.syledor.tapatalkpro.net.EngineResponse;

public interface ForumResponseListener {

	public void onResponse(EngineResponse result);
	
}
