// Stand-in for the GCM client registrar (com.google.android.gcm.GCMRegistrar, shortened to
// com.google.android.a.c in the code) together with the push service behind it, which is not
// rebuilt: register() issues a registration id at once, keeps it, and hands it to the app the
// way the service does, as a REGISTRATION broadcast to the app's GCM receiver.
package com.google.android.a;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public final class c {

    /** The GCM library's own preference file and keys. */
    private static final String PREFS = "com.google.android.gcm";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_ON_SERVER = "onServer";

    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private c() {
    }

    /** checkDevice: every device here can receive pushes. */
    public static void a(Context context) {
    }

    /** checkManifest: the app must declare a receiver for the push service's messages. */
    public static void b(Context context) {
        Intent receive = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(receive, 0);
        if (receivers == null || receivers.isEmpty()) {
            throw new IllegalStateException("No receiver allowed to receive " + ACTION_RECEIVE);
        }
    }

    /** getRegistrationId: the id the service issued, or "" when there is none. */
    public static String d(Context context) {
        // Returns the stored id even after an app update; the real library returns an empty id
        // when the stored app version differs.
        return prefs(context).getString(KEY_REG_ID, "");
    }

    /** register: the service issues an id for these sender ids and broadcasts it to the app. */
    public static void a(Context context, String senderIds) {
        if (senderIds == null || senderIds.length() == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String regId = "standin-" + UUID.randomUUID().toString();
        // Stored and broadcast at once; the real registrar only sends a request to the push
        // service, and the id arrives later.
        prefs(context).edit().putString(KEY_REG_ID, regId).commit();
        Intent registration = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        registration.putExtra("registration_id", regId);
        context.sendBroadcast(registration);
    }

    /** isRegisteredOnServer. */
    public static boolean g(Context context) {
        return prefs(context).getBoolean(KEY_ON_SERVER, false);
    }

    /** unregister: the id is dropped and the app is told it is unregistered. */
    public static void e(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).putBoolean(KEY_ON_SERVER, false).commit();
        Intent registration = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
        registration.putExtra("unregistered", context.getPackageName());
        context.sendBroadcast(registration);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
