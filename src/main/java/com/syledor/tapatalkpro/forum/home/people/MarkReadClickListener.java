/*
 * Confirm action of the mark-all-read dialog. It keeps a new MarkAllReadLoader on the fragment and
 * asks it to mark the whole forum read. It then clears the new-post state in ForumStatus and
 * redraws the list, so rows reflect the cleared state without waiting for a reload.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.home.forumlist.MarkAllReadLoader;

final class MarkReadClickListener implements android.content.DialogInterface.OnClickListener {
    final PeopleFragment fragment;

    MarkReadClickListener(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        fragment.forumListTask = new MarkAllReadLoader(fragment.forumStatus, fragment.activity);
        fragment.forumListTask.markAllRead();
        fragment.forumStatus.cleanNewPost();
        // The adapter is created in onActivityCreated, so it is null if the dialog acts before the
        // view is set up.
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
