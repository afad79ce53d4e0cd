/*
 * Toggles following for one member in a slot of the top-members block. It flips the bean's flag,
 * swaps that slot's button background at once, and then sends the profile request; follow taps are
 * also logged as an event. Unlike FollowClickListener, it restyles a single button through the
 * holder and slot index instead of redrawing the adapter.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.view.View;

import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

final class TopMemberFollowListener implements View.OnClickListener {
    final PeopleBean bean;
    final TopMembersHolder holder;
    /**
     * Slot index, 0 to 2, into the holder's followButtons array, as passed from the slot loop in
     * getView.
     */
    final int position;
    final PeopleAdapter adapter;

    TopMemberFollowListener(PeopleAdapter peopleAdapter, PeopleBean member, TopMembersHolder viewHolder, int j) {
        this.adapter = peopleAdapter;
        this.bean = member;
        this.holder = viewHolder;
        this.position = j;
    }


    @Override
    public final void onClick(View view) {
        // The background is swapped before the request, so the button changes without waiting for
        // a reply.
        if (this.bean.isFollowing()) {//Unfollow
            this.bean.setIsFollowing(false);
            this.holder.followButtons[this.position].setBackgroundResource(R.drawable.forum_list_add);
            ProfileRequestHelper.requestUserStatusByEmail(adapter.context, adapter.forumStatus.getForumId(),
                    String.valueOf(bean.getUid()), String.valueOf(bean.getAuid()), null);
        } else {//Follow
            this.bean.setIsFollowing(true);
            this.holder.followButtons[this.position].setBackgroundResource(R.drawable.forum_list_added);

            TapatalkTracker.initialize();
            TapatalkTracker.trackEvent("Forum Home People : Follow User", TapatalkTracker.TrackerType.ALL);
            ProfileRequestHelper.requestUserStatus(adapter.context, adapter.forumStatus.getForumId(),
                    String.valueOf(bean.getUid()), String.valueOf(bean.getAuid()), bean.getUsername(),
                    0, UserSession.getInstance(adapter.context).getUserName(), null);
        }
    }
}
