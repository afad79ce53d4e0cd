package com.syledor.tapatalkpro.push;

import android.support.v4.app.NotificationCompat;

/**
 * Gets the notification builder once NotificationTool has made it (after loading its images), so
 * the push builders can add their intents and actions and post it. A null builder means nothing
 * is to be posted.
 */
public interface NotificationCallback {
    void onBuilderReady(NotificationCompat.Builder builder);
}
