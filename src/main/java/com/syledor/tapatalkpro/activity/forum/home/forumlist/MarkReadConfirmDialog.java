/*
 * Confirmation dialog shown before one forum is marked read. Its positive button goes to
 * MarkReadConfirmListener, which uses the owner and forum kept here. Its negative button goes to
 * MarkReadCancelListener.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.syledor.tapatalkpro.bean.Forum;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class MarkReadConfirmDialog extends DialogFragment{
    final ForumActionDialogBuilder owner;
    final Activity activity;
    final Forum forum;

    MarkReadConfirmDialog(ForumActionDialogBuilder owner,Activity activity,Forum forum){
        super();
        this.owner = owner;
        this.activity = activity;
        this.forum = forum;
    }
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState){
                // The builder uses getActivity(), while strings come from the stored activity.
                // Both are the same activity when shown from ForumActionClickListener.
                return (new AlertDialog.Builder(this.getActivity()))
                        .setMessage(activity.getString(R.string.mark_entireforum_message))
                        .setPositiveButton(activity.getString(R.string.dlg_positive_button),
                                new MarkReadConfirmListener(this))
                        .setNegativeButton(activity.getString(R.string.cancel),
                                new MarkReadCancelListener(this)).create();
            }
}
