package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.ProfileCheckResultCallback;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckResult;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Same merge as ProfileCheckAppendCallback, but the users go to pagedUsers and the page-loading
 * state is cleared.
 */
final class ProfileCheckCallback implements ProfileCheckResultCallback {
    final PeopleFragment fragment;
    final ArrayList users;

    ProfileCheckCallback(PeopleFragment fragment, ArrayList users) {
        this.fragment = fragment;
        this.users = users;
    }

    @Override
    public final void onProfilesChecked(ProfilesCheckResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                fragment.profileCheck = result;
                // Duplicate uids collapse to one entry, and non-PeopleBean items are dropped.
                Map<String, PeopleBean> usersOnPage = new HashMap<String, PeopleBean>();
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i) instanceof PeopleBean) {
                        PeopleBean user = (PeopleBean) users.get(i);
                        usersOnPage.put(String.valueOf(user.getUid()), user);
                    }
                }
                if (fragment.profileCheck != null && fragment.profileCheck.getList() != null) {
                    ArrayList<ProfilesCheckFollowBean> checkedUsers = fragment.profileCheck.getList();
                    for (int i = 0; i < checkedUsers.size(); i++) {
                        ProfilesCheckFollowBean u = checkedUsers.get(i);
                        if (usersOnPage.containsKey(u.getUid())) {
                            PeopleBean userToFollow = usersOnPage.get(u.getUid());
                            userToFollow.setIsFollowing(u.isIs_following());
                            userToFollow.setAuid(StringUtil.toInt(u.getTarget_au_id()));
                            userToFollow.setIsTapaUser(u.isTid());
                            if (!StringUtil.isEmpty(u.getVipStatus()) && !u.getVipStatus().equals("0")) {
                                userToFollow.setIsVip(true);
                            } else {
                                userToFollow.setIsVip(false);
                            }
                        }
                    }
                }
                // HashMap iteration order, so the page's server order is not kept.
                Iterator iterator = usersOnPage.keySet().iterator();
                ArrayList originalUsers = new ArrayList();
                while (iterator.hasNext()) {
                    originalUsers.add(usersOnPage.get((String) iterator.next()));
                }
                for (int i = 0; i < originalUsers.size(); i++) {
                    fragment.pagedUsers.add((PeopleBean) originalUsers.get(i));
                }
            } else {
                for (int i = 0; i < users.size(); i++) {
                    fragment.pagedUsers.add(users.get(i));
                }
            }
        } else {
            for (int i = 0; i < users.size(); i++) {
                fragment.pagedUsers.add(users.get(i));
            }
        }
        // This ends the load started by loadWhoOnline or loadPeopleList.
        fragment.loadingPage = false;
        fragment.onlineLoaded = true;
        fragment.updateAdapter(false);
    }
}
