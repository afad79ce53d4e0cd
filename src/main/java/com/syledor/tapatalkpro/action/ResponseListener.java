/*
 * Callback that receives the parsed API response of a request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface ResponseListener {
	
	public void onResponse(ApiResponse response);
	
}
