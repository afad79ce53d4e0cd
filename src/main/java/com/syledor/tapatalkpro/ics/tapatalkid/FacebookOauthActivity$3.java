package com.syledor.tapatalkpro.ics.tapatalkid;

import android.content.DialogInterface;

/**
 * Marks the retry so that a second empty email shows the email-login dialog instead of this one.
 */
final class FacebookOauthActivity$3 implements DialogInterface.OnClickListener {

    final FacebookOauthActivity activity;

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.emailRequired = true;
        activity.ensureEmailPermission();
    }

    FacebookOauthActivity$3(FacebookOauthActivity facebookoauthactivity) {
        this.activity = facebookoauthactivity;
    }
}
