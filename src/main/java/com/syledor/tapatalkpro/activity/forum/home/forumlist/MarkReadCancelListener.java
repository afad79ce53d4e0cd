/*
 * Negative button of the mark-read confirmation. It does nothing, so the dialog closes and the
 * forum stays unread.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.DialogInterface;

final class MarkReadCancelListener implements DialogInterface.OnClickListener{
    private final MarkReadConfirmDialog dialog;

    MarkReadCancelListener(MarkReadConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
 }
