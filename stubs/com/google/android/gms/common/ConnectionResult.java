// Stand-in for Google Play services' ConnectionResult (com.google.android.gms:play-services-base):
// only the members the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Google's own sign-in screens are not here, so no failure has a resolution to start. */
    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Always throws here, whereas the library's method simply returns when there is no
        // resolution.
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }
}
