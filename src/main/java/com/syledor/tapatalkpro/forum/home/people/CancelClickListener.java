/*
 * Handles the Cancel button of the mark-all-read confirmation dialog. It does nothing, so pressing
 * Cancel only lets the AlertDialog dismiss itself as usual.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final PeopleFragment fragment;

    CancelClickListener(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
    }
}
