/*
 * Receives the member search started by PeopleFragment.loadForumInfo and adds the users it returns
 * to the fragment's profileUsers list. When some users carry a nonzero uid, it first requests
 * their follow data and leaves the append to ProfileCheckAppendCallback. Otherwise it appends them
 * at once, marks profiles as loaded and redraws every adapter section.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.SearchResultListener;
import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.bean.ListResult;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

final class ForumInfoCallback implements SearchResultListener {
    final PeopleFragment fragment;

    ForumInfoCallback(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSearchResult(ListResult result) {
        // A null result or a null list is dropped, so profileLoaded stays false and the member
        // section is never drawn from this reply.
        if (result != null && result.getList() != null) {
            ArrayList<PeopleBean> list = (ArrayList<PeopleBean>) result.getList();
            final String peopleIdParam = fragment.buildUidParam(list);
            // buildUidParam skips entries whose uid is 0, so an empty string means no user here
            // can be looked up. An empty list also gives an empty string.
            if (StringUtil.isEmpty(peopleIdParam)) {
                // no ids returned
                for (int i = 0; i < list.size(); i++) {
                    fragment.profileUsers.add(list.get(i));
                }
                fragment.profileLoaded = true;
                fragment.updateAdapterAll();
            } else {
                new ProfileRequestHelper().fetchUserProfiles(fragment.activity, peopleIdParam, new ProfileCheckAppendCallback(fragment, list));
            }
        }
    }
}
