/*
 * Receives each newly loaded first page of a notification list.
 */
package com.syledor.tapatalkpro.directory.notification;

import com.syledor.tapatalkpro.bean.Notification;

/**
 * Told the first page of a notification list each time it loads (its rows and unread counts).
 */
public interface NotificationListener {
    void onNotification(Notification notification);
}
