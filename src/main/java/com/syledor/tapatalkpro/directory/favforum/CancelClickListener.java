/*
 * Dialog button listener that cancels its dialog; the fragment uses it as the negative button of
 * the notification mute dialog.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final FollowingFragment outer;

    CancelClickListener(FollowingFragment function) {
        outer = function;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
