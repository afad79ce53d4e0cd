/*
 * Tells the GCM client library which service handles incoming push messages by returning
 * GCMIntentService's fully qualified class name.
 */
package com.syledor.tapatalkpro.push;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.syledor.tapatalkpro.activity.GCMIntentService;

public class TkGCMBroadcastReceiver extends GCMBroadcastReceiver {
    @Override
    protected final String getGCMIntentServiceClassName(Context context) {
        return GCMIntentService.class.getName();
    }
}
