/*
 * Callback that receives the parsed reply of an authentication request.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface AuthListener {

	/**
	 * The response is null when the server reply could not be parsed.
	 */
	public void onResult(ApiResponse response);
}
