/*
 * Wraps a GoogleApiClient for Plus sign-in around the host activity. The caller checks services
 * with getGooglePlayServicesStatus, then calls onServicesChecked to build and connect the client.
 * onConnected fetches an OAuth token on a background thread and reports the result on the UI
 * thread. onConnectionFailed either starts Google's resolution or reports failure. The host must
 * forward onActivityResult so that a resolved or recovered sign-in reconnects, and should call
 * disconnect when done; several methods are plain aliases of one another.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Google sign-in through Google Play services: once the services check passes, a GoogleApiClient
 * is connected; the connected account, or a failed connection as an unsuccessful sign-in, is
 * reported to the listener.
 * Request codes 9001 (sign-in) and 9003 (recovery) come back through onActivityResult.
 */
public final class TapatalkIdLoginHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final int REQUEST_CODE_SIGN_IN = 9001;
    public static final int REQUEST_CODE_RECOVER = 9003;

    private final Activity activity;
    private TapatalkIdSignListener listener;
    /**
     * Created on the first successful services check and reused for later connects.
     */
    private GoogleApiClient googleApiClient;

    public TapatalkIdLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public static int getGooglePlayServicesStatus(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
    }

    public static int getPlayServicesStatus(Context context) {
        return getGooglePlayServicesStatus(context);
    }

    public void setListener(TapatalkIdSignListener listener) {
        this.listener = listener;
    }

    public void setSignInListener(TapatalkIdSignListener listener) {
        setListener(listener);
    }

    /** Starts the Google sign-in when Google Play services are there. */
    public void onServicesChecked() {
        // Without Google Play services the method returns at once and no listener is called.
        if (getGooglePlayServicesStatus(activity) != ConnectionResult.SUCCESS) {
            return;
        }
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this)
                    .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addOnConnectionFailedListener(this).build();
        }
        googleApiClient.connect();
    }

    public void showServicesError(int status) {
        Toast.makeText(activity, activity.getString(R.string.unknown_error) + " (Google Play services: " + status + ")",
                Toast.LENGTH_LONG).show();
    }

    public void onActivityResult(int requestCode, int resultCode) {
        // After a resolution or recovery returns OK, an unconnected client is connected again,
        // which leads back to onConnected or onConnectionFailed.
        if ((requestCode == REQUEST_CODE_SIGN_IN || requestCode == REQUEST_CODE_RECOVER)
                && resultCode == Activity.RESULT_OK && googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else if (requestCode == REQUEST_CODE_RECOVER && resultCode == Activity.RESULT_OK
                && googleApiClient != null && googleApiClient.isConnected()) {
            onConnected(null);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode) {
        onActivityResult(requestCode, resultCode);
    }

    public void disconnect() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    public void stop() {
        disconnect();
    }

    /** Hands the signed-in Google account (an access token, its person and its name, the email) to the listener. */
    @Override
    public void onConnected(Bundle connectionHint) {
        // Account name and person are read on the calling thread while the client is connected;
        // only the token request runs in the background.
        final String email = Plus.AccountApi.getAccountName(googleApiClient);
        final com.google.android.gms.plus.a.b.a person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        // getToken blocks, hence the separate thread; its result is posted back so the listener
        // always runs on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                try {
                    // A recoverable error starts Google's consent screen under the recovery code
                    // and reports nothing now; the retry arrives through onActivityResult.
                    token = GoogleAuthUtil.getToken(activity, email, "oauth2:profile email");
                } catch (UserRecoverableAuthException e) {
                    activity.startActivityForResult(e.getIntent(), REQUEST_CODE_RECOVER);
                    return;
                } catch (Exception e) {
                }
                // Any other exception leaves the token null. That is reported as an unsuccessful
                // sign-in, with the email and person still passed.
                final String accessToken = token;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSignInResult(accessToken != null, accessToken, person, email);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                // A resolvable failure starts Google's resolution screen under the sign-in code
                // and returns, so the listener hears nothing until the retry.
                result.startResolutionForResult(activity, REQUEST_CODE_SIGN_IN);
                return;
            } catch (IntentSender.SendIntentException e) {
            }
        }
        // With no resolution, or when it cannot be started, the listener gets a failure with all
        // values null.
        if (listener != null) {
            listener.onSignInResult(false, null, null, null);
        }
    }
}
