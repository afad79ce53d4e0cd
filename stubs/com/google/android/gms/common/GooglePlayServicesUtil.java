// Stand-in for Google Play services' availability check (com.google.android.gms:play-services-base):
// as a sign-in stand-in it answers SUCCESS, so the app's own Google sign-in runs on (GoogleApiClient).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
