/*
 * Receives the parsed sign-up reply, or null when the reply could not be parsed.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface SignUpListener {

    void onResponse(ApiResponse apiResponse);
}
