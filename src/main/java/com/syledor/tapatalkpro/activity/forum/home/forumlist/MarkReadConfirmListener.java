/*
 * Confirms marking one forum read. It requests this from the server, clears that forum's new-post
 * state locally, then broadcasts so unread data is refreshed.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.DialogInterface;
import android.content.Intent;

final class MarkReadConfirmListener implements DialogInterface.OnClickListener{
    private final MarkReadConfirmDialog dialog;

    MarkReadConfirmListener(MarkReadConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.owner.markReadLoader.markForumRead(this.dialog.forum.getId());
        // Local state is cleared without waiting for the server's reply.
        this.dialog.owner.forumStatus.cleanNewPost(this.dialog.forum.getId());
        Intent i = new Intent("com.syledor.tapatalkpro.actionREFRESH_FORUM_UNREAD_DATA_ACTION");
        this.dialog.activity.sendBroadcast(i);
    }
}
