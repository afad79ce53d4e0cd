package com.syledor.tapatalkpro.ics.tapatalkid;

import android.content.DialogInterface;

/**
 * Cancel on the require-email dialog ends the activity with whatever result was already set.
 */
final class FacebookOauthActivity$2 implements DialogInterface.OnClickListener
{

    final FacebookOauthActivity activity;

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }

    FacebookOauthActivity$2(FacebookOauthActivity facebookoauthactivity) {
        this.activity = facebookoauthactivity;
    }
}
