/*
 * Finishes the member-search path started in ForumInfoCallback. It merges the profile check reply
 * into the search results, appends them to fragment.profileUsers, marks profiles as loaded and
 * redraws all sections. Users are indexed by uid in a LinkedHashMap, so each reply entry is
 * matched with one lookup and the search order is kept. A failed or null reply appends the users
 * unchanged, without the extra flags.
 */
package com.syledor.tapatalkpro.forum.home.people;

import com.syledor.tapatalkpro.action.ProfileCheckResultCallback;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckResult;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

final class ProfileCheckAppendCallback implements ProfileCheckResultCallback {
    final PeopleFragment fragment;
    /**
     * The search results as returned. Entries that are not PeopleBean are left out of the uid
     * index.
     */
    final ArrayList users;

    ProfileCheckAppendCallback(PeopleFragment fragment, ArrayList users) {
        this.fragment = fragment;
        this.users = users;
    }

    @Override
    public final void onProfilesChecked(ProfilesCheckResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                // Stored on the fragment, where ProfileCheckCallback writes the same field.
                fragment.profileCheck = result;
                Map<String, PeopleBean> usersOnPage = new LinkedHashMap<String, PeopleBean>();
                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i) instanceof PeopleBean) {
                        PeopleBean user = (PeopleBean) users.get(i);
                        // Keys are uid strings. Two entries with the same uid become one: the
                        // later bean takes the first one's position, so that user appears only
                        // once.
                        usersOnPage.put(String.valueOf(user.getUid()), user);
                    }
                }
                if (fragment.profileCheck != null && fragment.profileCheck.getList() != null) {
                    ArrayList<ProfilesCheckFollowBean> checkedUsers = fragment.profileCheck.getList();
                    for (int i = 0; i < checkedUsers.size(); i++) {
                        ProfilesCheckFollowBean u = checkedUsers.get(i);
                        // Matches only when the reply's uid equals the key string exactly. Reply
                        // entries that match no user are ignored.
                        if (usersOnPage.containsKey(u.getUid())) {
                            PeopleBean userToFollow = usersOnPage.get(u.getUid());
                            userToFollow.setIsFollowing(u.isIs_following());
                            // The target auid is parsed with StringUtil.toInt before being stored
                            // on the bean.
                            userToFollow.setAuid(StringUtil.toInt(u.getTarget_au_id()));
                            userToFollow.setIsTapaUser(u.isTid());
                            // Any non-empty VIP status other than "0" counts as VIP. For example,
                            // "2" gives true, while "0" or an empty value gives false.
                            if (!StringUtil.isEmpty(u.getVipStatus()) && !u.getVipStatus().equals("0")) {
                                userToFollow.setIsVip(true);
                            } else {
                                userToFollow.setIsVip(false);
                            }
                        }
                    }
                }
                // Appending from a LinkedHashMap keeps the order of the input list.
                Iterator iterator = usersOnPage.keySet().iterator();
                ArrayList originalUsers = new ArrayList();
                while (iterator.hasNext()) {
                    originalUsers.add(usersOnPage.get((String) iterator.next()));
                }
                for (int i = 0; i < originalUsers.size(); i++) {
                    fragment.profileUsers.add((PeopleBean) originalUsers.get(i));
                }
            } else {
                // With a failed check every entry is cast to PeopleBean and appended as it is, so
                // the list must hold only PeopleBean here.
                for (int i = 0; i < users.size(); i++) {
                    fragment.profileUsers.add((PeopleBean) users.get(i));
                }
            }
        } else {
            for (int i = 0; i < users.size(); i++) {
                fragment.profileUsers.add((PeopleBean) users.get(i));
            }
        }
        // Set on every path, so the member section counts as loaded even when the check failed.
        fragment.profileLoaded = true;
        fragment.updateAdapterAll();
    }
}
