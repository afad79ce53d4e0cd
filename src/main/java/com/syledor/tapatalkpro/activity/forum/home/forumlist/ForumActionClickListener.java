/*
 * Handles a choice in a forum's action dialog. It matches the tapped row's label against localized
 * strings to subscribe, unsubscribe, confirm marking the forum read, or otherwise open the forum.
 * Shared state comes from the owning ForumActionDialogBuilder, whose forumStatus and subscription
 * helper are read at tap time.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.syledor.dialog.ForumActionAdapter;
import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.util.ForumLauncher;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

final class ForumActionClickListener implements DialogInterface.OnClickListener{
final ForumActionDialogBuilder owner;
final ForumActionAdapter adapter;
final Activity activity;
final Forum forum;

ForumActionClickListener(ForumActionDialogBuilder owner,ForumActionAdapter adapter,Activity activity,Forum forum){
    this.owner = owner;
    this.adapter = adapter;
    this.activity = activity;
    this.forum = forum;
}
        @Override
        public final void onClick(DialogInterface dialog, int pos) {
            // The label at pos selects the branch, not pos itself, so the branches do not depend
            // on row order. Matching ignores case.
            String item = adapter.getItemName(pos);
            if (item.equalsIgnoreCase(activity
                    .getString(R.string.forumnavigateactivity_dlg_item_subscribeforum))) {
                // With no forum status the helper calls are skipped, but the event is still
                // tracked and the broadcast still goes out.
                if (owner.forumStatus != null) {
                    owner.subscriptionHelper.subscribeForum(owner.forumStatus, forum);
                    owner.subscriptionHelper.subscribeSubForum(owner.forumStatus.tapatalkForum, forum);
                }
                TapatalkTracker.trackEvent("ForumHome", "SubForum", TapatalkTracker.TrackerType.ALL);
                Intent i = new Intent("com.syledor.tapatalkpro.actionSUBSCRIBED_FORUM_DATA_ACTION");

                activity.sendBroadcast(i);
            } else if (item
                    .equalsIgnoreCase(activity
                            .getString(R.string.forumnavigateactivity_dlg_item_markread))) {
                // Marking read is deferred to a confirmation dialog, and hosting that dialog
                // requires the activity to be a FragmentActivity.
                MarkReadConfirmDialog confirmDialog = new MarkReadConfirmDialog(owner,activity,forum);
                confirmDialog.show(((FragmentActivity)activity).getSupportFragmentManager(), "");
            } else if (item
                    .equalsIgnoreCase(activity
                            .getString(R.string.forumnavigateactivity_dlg_item_unsubscribeforum))) {
                ((ForumActivityBridge) activity).getForumStatus().removeLocalSubscribeForum(forum.getId());
                // The local subscription entry above is removed even when forumStatus is null;
                // only the helper calls depend on it.
                if (owner.forumStatus != null) {
                    owner.subscriptionHelper.applyUnsubscribe(owner.forumStatus, forum);
                    owner.subscriptionHelper.unsubscribeSubForum(owner.forumStatus.tapatalkForum, forum);
                }

                Intent i = new Intent("com.syledor.tapatalkpro.actionSUBSCRIBED_FORUM_DATA_ACTION");
                activity.sendBroadcast(i);
            } else if (!StringUtil.isRestrictedRegion(activity)) {
                ForumLauncher.launchForum(activity, owner.forumStatus.getForumId(), forum.getName(), forum.getId());
            }
        }
}
