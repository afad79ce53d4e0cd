/*
 * Toggles the follow state for one person row. It flips the bean's isFollowing flag, redraws the
 * adapter so the row's follow icon changes at once, and then sends the matching profile request
 * for the forum. Follow taps are also logged as an event before the request goes out. The bean and
 * adapter are the ones getPersonView captured when it bound the row.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;

import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.bean.UserSession;

final class FollowClickListener implements View.OnClickListener {

    final PeopleBean bean;
    final PeopleAdapter adapter;

    FollowClickListener(PeopleAdapter adapter, PeopleBean user) {
        this.adapter = adapter;
        this.bean = user;

    }


    @Override
    public final void onClick(View view) {
        // The flag flips before any request is sent, so the redraw shows the new state without
        // waiting for a reply.
        if (this.bean.isFollowing()) {//Unfollow
            this.bean.setIsFollowing(false);

            String currentUserId = String.valueOf(this.bean.getUid());
            for (int i = 0; i < adapter.listItems.size(); i++) {
                PeopleBean topMember = this.adapter.listItems.get(i);
                if (StringUtil.isEmpty(currentUserId) && "0".equals(currentUserId) && currentUserId.equals(String.valueOf(topMember.getUid()))) {
                    topMember.setIsFollowing(false);
                }
            }
            adapter.notifyDataSetChanged();

            // Unfollow sends the forum id, the uid and auid as strings, and a null last argument.
            ProfileRequestHelper.requestUserStatusByEmail(adapter.context, this.adapter.forumStatus.getForumId(),
                    String.valueOf(this.bean.getUid()), String.valueOf(this.bean.getAuid()), null);
            adapter.notifyDataSetChanged();
        } else {
            this.bean.setIsFollowing(true);

            String currentUserId = String.valueOf(this.bean.getUid());
            for (int j = 0; j < adapter.listItems.size(); j++) {
                PeopleBean topMember = this.adapter.listItems.get(j);
                if (StringUtil.isEmpty(currentUserId) && "0".equals(currentUserId) && currentUserId.equals(String.valueOf(topMember.getUid()))) {
                    topMember.setIsFollowing(true);
                }
            }
            adapter.notifyDataSetChanged();

            // The tracker is initialised right before the event is logged, on every follow tap.
            TapatalkTracker.initialize();
            TapatalkTracker.trackEvent("Forum Home People : Follow User", TapatalkTracker.TrackerType.ALL);
            // Follow also sends the target's username, a 0, and the name of the signed-in session
            // user.
            ProfileRequestHelper.requestUserStatus(adapter.context, this.adapter.forumStatus.getForumId(),
                    String.valueOf(this.bean.getUid()), String.valueOf(this.bean.getAuid()), this.bean.getUsername(), 0,
                    UserSession.getInstance(this.adapter.context).getUserName(), null);
            adapter.notifyDataSetChanged();
        }

    }
}
