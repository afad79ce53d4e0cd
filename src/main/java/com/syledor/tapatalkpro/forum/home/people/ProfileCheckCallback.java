/*
 * Finishes an online-users page started by PeopleFragment.loadPeopleList. It merges the profile
 * check reply into the page's PeopleBean entries and appends them to fragment.pagedUsers in page
 * order. Then it clears loadingPage, marks online users as loaded and redraws the online section.
 * Matching is a nested loop over reply entries and page entries, so every entry with a matching
 * uid is updated, duplicates included. A failed or null reply appends the page untouched.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.ProfileCheckResultCallback;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckResult;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class ProfileCheckCallback implements ProfileCheckResultCallback {
    final PeopleFragment fragment;
    /**
     * One page of online users: a local slice or the whole who-online reply. It may hold entries
     * that are not PeopleBean.
     */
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
                if (fragment.profileCheck != null && fragment.profileCheck.getList() != null) {
                    ArrayList<ProfilesCheckFollowBean> checkedUsers = fragment.profileCheck.getList();
                    for (int i = 0; i < checkedUsers.size(); i++) {
                        ProfilesCheckFollowBean u = checkedUsers.get(i);
                        for (int j = 0; j < users.size(); j++) {
                            // Both uids are compared as strings, so a numeric bean uid 42 matches
                            // a reply uid of 42 in either form. Entries that are not PeopleBean
                            // and entries with other uids are skipped.
                            if (!(users.get(j) instanceof PeopleBean) || !String.valueOf(((PeopleBean) users.get(j)).getUid()).equals(String.valueOf(u.getUid()))) continue;
                            PeopleBean userToFollow = (PeopleBean) users.get(j);
                            userToFollow.setIsFollowing(u.isIs_following());
                            // The target auid is parsed with StringUtil.toInt.
                            // PeopleFragment.onItemClick uses a nonzero auid to open that user's
                            // profile.
                            userToFollow.setAuid(StringUtil.toInt(u.getTarget_au_id()));
                            userToFollow.setIsTapaUser(u.isTid());
                            // Any non-empty VIP status other than "0" counts as VIP. For example,
                            // "1" gives true, while "0" or an empty value gives false.
                            if (!StringUtil.isEmpty(u.getVipStatus()) && !u.getVipStatus().equals("0")) {
                                userToFollow.setIsVip(true);
                            } else {
                                userToFollow.setIsVip(false);
                            }
                        }
                    }
                }
                // The page's server order is kept.
                Iterator iterator = users.iterator();
                // On success only PeopleBean entries are kept, so other entries in the page are
                // dropped here.
                ArrayList originalUsers = new ArrayList();
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    if (item instanceof PeopleBean) {
                        originalUsers.add(item);
                    }
                }
                for (int i = 0; i < originalUsers.size(); i++) {
                    fragment.pagedUsers.add((PeopleBean) originalUsers.get(i));
                }
            } else {
                // The failure paths append every entry as it is, including any that are not
                // PeopleBean.
                for (int i = 0; i < users.size(); i++) {
                    fragment.pagedUsers.add(users.get(i));
                }
            }
        } else {
            for (int i = 0; i < users.size(); i++) {
                fragment.pagedUsers.add(users.get(i));
            }
        }
        // loadingPage is cleared only after the rows are added, so scroll paging cannot request
        // the next page before this one is in pagedUsers.
        fragment.loadingPage = false;
        fragment.onlineLoaded = true;
        fragment.updateAdapter(false);
    }
}
