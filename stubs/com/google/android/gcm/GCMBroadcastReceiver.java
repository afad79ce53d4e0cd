// Stand-in for the GCM client library's receiver (com.google.android.gcm.GCMBroadcastReceiver):
// hands every message and registration broadcast of the push service to the app's intent
// service, named by getGCMIntentServiceClassName.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Starts the service without the wake lock that the real receiver holds until the service
        // runs.
        intent.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(intent);
    }

    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
