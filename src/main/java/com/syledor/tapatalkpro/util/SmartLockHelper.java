/*
 * Builds and connects a GoogleApiClient, then offers credential calls that return at once when the
 * client is not connected. With a connected client, each call reports to its callback straight
 * away. A request or a delete reports null, and a save reports a Credential built from the id and
 * password. The save that takes a request code passes its result to the shared saveCallback, which
 * does nothing with it.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Smart Lock for passwords through a GoogleApiClient: saving, asking for and deleting the stored
 * sign-in. Every call needs a connected client; without one there is nothing stored to read,
 * save or delete.
 */
public final class SmartLockHelper {

    public static final int REQUEST_CODE_SAVE = 1;
    public static final int REQUEST_CODE_READ = 2;

    /** Told the credential after a save. */
    public static final CredentialCallback saveCallback = new CredentialCallback() {
        @Override
        public void onCredentialResult(Credential credential) {
        }
    };

    private SmartLockHelper() {
    }

    public static GoogleApiClient buildGoogleApiClient(Context context, GoogleApiClient.ConnectionCallbacks callbacks,
                                                       GoogleApiClient.OnConnectionFailedListener failedListener) {
        GoogleApiClient client = new GoogleApiClient.Builder(context).addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(failedListener).build();
        // connect works asynchronously, so isConnected stays false until the callbacks report
        // success, and calls made right after building return without effect.
        client.connect();
        return client;
    }

    public static GoogleApiClient createApiClient(Activity activity, GoogleApiClient.ConnectionCallbacks callbacks,
                                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
        return buildGoogleApiClient(activity, callbacks, failedListener);
    }

    public static void requestCredential(Activity activity, GoogleApiClient client, CredentialCallback callback) {
        if (client == null || !client.isConnected()) {
            return;
        }
        callback.onCredentialResult(null);
    }

    public static void saveCredential(Activity activity, GoogleApiClient client, String id, String password, CredentialCallback callback) {
        // A missing client, a disconnected client or an empty password returns without calling the
        // callback.
        if (client == null || !client.isConnected() || StringUtil.isEmpty(password)) {
            return;
        }
        callback.onCredentialResult(new Credential(id, password));
    }

    public static void saveCredential(Activity activity, GoogleApiClient client, String id, String password, int requestCode) {
        // requestCode is not read; the outcome goes to saveCallback.
        saveCredential(activity, client, id, password, saveCallback);
    }

    public static void deleteCredential(GoogleApiClient client, Credential credential, CredentialCallback callback) {
        // With no credential there is nothing to delete, so the callback is not called.
        if (client == null || !client.isConnected() || credential == null) {
            return;
        }
        callback.onCredentialResult(null);
    }
}
