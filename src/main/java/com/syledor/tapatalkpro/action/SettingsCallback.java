/*
 * Receives the parsed notification settings, or null when the request returned nothing.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.NotificationSettings;

public interface SettingsCallback {
    void onSettings(NotificationSettings notificationSettings);
}
