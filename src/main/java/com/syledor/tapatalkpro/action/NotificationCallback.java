package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.net.ApiResponse;

/**
 * Receives the parsed notification response, or null when the request failed.
 *
 * @see com.syledor.tapatalkpro.action.NotificationAction
 */
public interface NotificationCallback {
    /**
     * Receives the parsed response, or null when the request returned nothing.
     */
    void onNotificationLoaded(ApiResponse response);
}
