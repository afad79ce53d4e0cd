package com.syledor.tapatalkpro.ics.tapatalkid;

/**
 * Told the result of a Google sign-in: the access token, the Google+ person and the account name.
 */
public interface TapatalkIdSignListener {

    void onSignInResult(boolean success, String token, com.google.android.gms.plus.a.b.a person, String accountName);
}
