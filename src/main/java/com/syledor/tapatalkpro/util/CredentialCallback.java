/*
 * A single-method callback for the result of a Smart Lock credential lookup.
 */
package com.syledor.tapatalkpro.util;

import com.google.android.gms.auth.api.credentials.Credential;

/**
 * Told the Smart Lock credential a request found, or null.
 */
public interface CredentialCallback {

    void onCredentialResult(Credential credential);
}
