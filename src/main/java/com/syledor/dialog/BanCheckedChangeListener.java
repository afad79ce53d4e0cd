/*
 * Swaps the delete dialog for a ban dialog once its checkbox is ticked. The delete dialog is
 * dismissed first, then a ban dialog for the topic author's real name is built with the same
 * adapter and shown. Unticking does nothing.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.CompoundButton;

import com.syledor.tapatalkpro.adapter.misc.BaseEngineAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;

final class BanCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final AlertDialog deleteDialog;
    final Activity activity;
    final ForumStatus forumStatus;
    final Topic topic;
    final BaseEngineAdapter adapter;

    BanCheckedChangeListener(AlertDialog deleteDialog, Activity activity, ForumStatus forumStatus, Topic topic, BaseEngineAdapter adapter)
    {
        this.deleteDialog = deleteDialog;
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.topic = topic;
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            // Dismissing before showing leaves only the ban dialog on screen.
            deleteDialog.dismiss();
            Dialog banDialog = DeleteDialogs.createBanDialog(activity, topic
                .getRealName(), adapter);
            banDialog.show();
        }
    }
}
