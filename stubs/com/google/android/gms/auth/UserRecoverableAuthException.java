// Stand-in for Google Play services' UserRecoverableAuthException (play-services-auth): a token
// request the user must first agree to, through the activity its intent starts. The stand-in's
// getToken never asks for consent, so it never throws it.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Extends Exception directly, not GoogleAuthException as the library class does.
 */
public class UserRecoverableAuthException extends Exception {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
