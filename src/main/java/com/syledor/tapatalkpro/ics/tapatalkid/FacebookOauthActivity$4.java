package com.syledor.tapatalkpro.ics.tapatalkid;

import android.content.DialogInterface;

/**
 * OK on the email-login dialog closes the activity with the result already set.
 */
final class FacebookOauthActivity$4 implements DialogInterface.OnClickListener
{

    final FacebookOauthActivity activity;

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }

    FacebookOauthActivity$4(FacebookOauthActivity facebookoauthactivity) {
        this.activity = facebookoauthactivity;
    }
}
