/*
 * Builds the per-forum action dialog and holds the state its click listener reads: the forum
 * status, a mark-read loader and a subscription helper, all created once in the constructor.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.app.AlertDialog;

import com.syledor.dialog.ForumActionAdapter;
import com.syledor.tapatalkpro.action.ForumSubscribeAction;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public final class ForumActionDialogBuilder {
    public int                 position;
    private Activity           activity;
    ForumStatus                forumStatus;
    MarkAllReadLoader          markReadLoader;
    ForumSubscribeAction subscriptionHelper;

    public ForumActionDialogBuilder(Activity act, ForumStatus forumStatus, int pos) {
        this.activity = act;
        this.forumStatus = forumStatus;
        this.markReadLoader = new MarkAllReadLoader(forumStatus, act);
        this.subscriptionHelper = new ForumSubscribeAction(act);
        this.position = pos;
    }

    public final AlertDialog createActionDialog(Activity act,
            final Forum targetForum) {
        // The adapter gets the activity's own forumStatus, so act must be a SlidingMenuActivity.
        // The listener reads this builder's forumStatus instead.
        ForumActionAdapter adapter = new ForumActionAdapter(act,targetForum,
                ((SlidingMenuActivity) act).forumStatus);
        return (new AlertDialog.Builder(act)).setTitle(targetForum.getName())
                .setAdapter(adapter, new ForumActionClickListener(this,adapter,act,targetForum))
                .create();
    }
}
