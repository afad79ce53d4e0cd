/*
 * Opens a top member's profile when its slot is tapped. It copies the avatar, username and uid
 * into a new UserInfo, then hands that to ProfileOpener with the forum status and forum account.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.app.Activity;
import android.view.View;

import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.util.ProfileOpener;

final class TopMemberProfileListener implements View.OnClickListener {
    final PeopleBean bean;
    final PeopleAdapter adapter;

    TopMemberProfileListener(PeopleAdapter peopleAdapter, PeopleBean member) {
        this.adapter = peopleAdapter;
        this.bean = member;

    }

    @Override
    public final void onClick(View view) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAvatarUrl(this.bean.getAvatarUrl());
        userInfo.setUsername(this.bean.getUsername());
        userInfo.setUserid(String.valueOf(this.bean.getUid()));

        // The fid is passed as a string, and the context is cast to Activity, so the adapter needs
        // an Activity context.
        ProfileOpener.openProfile((Activity) this.adapter.context, userInfo, this.adapter.forumStatus, this.adapter.forumStatus.tapatalkForum, String.valueOf(this.bean.getFid()), true);
    }

}
