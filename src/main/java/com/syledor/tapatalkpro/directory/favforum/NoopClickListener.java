/*
 * Dialog button listener that takes no action; the platform still closes an alert dialog after a
 * button click.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.content.DialogInterface;

final class NoopClickListener implements DialogInterface.OnClickListener {
    final FollowingFragment outer;

    NoopClickListener(FollowingFragment function) {
        outer = function;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
