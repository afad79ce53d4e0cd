// Stand-in for GoogleAuthUtil (com.google.android.gms:play-services-auth): only getToken. Google is
// not reachable here: the access token of the Google account GoogleApiClient signs in as names that
// account ("google-<id>"), the form the directory stand-in keeps with the account.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException {
        // Nothing checks the calling thread here, whereas the library's getToken throws
        // IllegalStateException when called on the main thread.
        if (GoogleApiClient.ACCOUNT == null || !GoogleApiClient.ACCOUNT.optString("email").equals(accountName)) {
            throw new IOException("No Google account " + accountName);
        }
        return "google-" + GoogleApiClient.ACCOUNT.optString("id");
    }
}
