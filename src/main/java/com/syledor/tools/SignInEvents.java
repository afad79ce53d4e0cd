/*
 * Static reporters that each send one fixed analytics event name through AnalyticsTracker when a
 * Google or Facebook sign-in starts. The private constructor keeps the class from being
 * instantiated.
 */
package com.syledor.tools;

import android.content.Context;

import com.syledor.tools.analytics.AnalyticsTracker;

/**
 * Analytics events of the social sign-in buttons.
 */
public final class SignInEvents {

    private SignInEvents() {
    }

    public static void onGoogleSignInStarted(Context context) {
        AnalyticsTracker.sendEvent(context, "ob_google_signin");
    }

    public static void onFacebookSignInStarted(Context context) {
        AnalyticsTracker.sendEvent(context, "ob_facebook_signin");
    }
}
