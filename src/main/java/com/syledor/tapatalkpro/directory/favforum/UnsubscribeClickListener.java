/*
 * Yes-button handler for the sub-forum unsubscribe confirmation. When the forum is non-null, it
 * unsubscribes the sub-forum through ForumSubscribeAction, starts the server call with a no-op
 * completion, and tells the expandable manager which child row was removed.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.action.ForumSubscribeAction;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.TapatalkForum;

final class UnsubscribeClickListener implements DialogInterface.OnClickListener {
    final TapatalkForum forum;

    final Forum forum2;

    final FollowingFragment outer;

    UnsubscribeClickListener(FollowingFragment function, TapatalkForum forum, Forum subForum)
    {
        outer = function;
        this.forum = forum;
        forum2 = subForum;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (forum != null) {
            ForumSubscribeAction action = new ForumSubscribeAction(outer.activity);
            // The result is used as the child row index, where -1 means there is no row to remove.
            int childPosition = action.unsubscribeSubForum(forum, forum2);
            action.loginAndUnsubscribe(forum, forum2, new EmptyCallback(outer));
            try {
                int pos = outer.forumData.getItems().indexOf(forum);
                // The group index comes from the forum's place in forumData. Both indexes must be
                // found before the manager is notified, and any exception during the notification
                // is ignored.
                if (pos != -1 && childPosition != -1) {
                    outer.expandableManager.notifyChildItemRemoved(pos, childPosition);
                    outer.expandableManager.notifyGroupAndChildrenItemsChanged(pos);
                }
            } catch (Exception error) {
            }
        }
    }
}
