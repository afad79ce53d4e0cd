/*
 * Receives the parsed user-data reply, or null when parsing fails.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

public interface UserDataCallback {
    void onUserDataLoaded(ApiResponse apiResponse);
}
