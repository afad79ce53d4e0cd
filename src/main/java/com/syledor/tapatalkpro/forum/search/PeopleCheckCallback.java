/*
 * Merges a follow-status lookup into the people from the initial search and appends them to the
 * fragment's peopleList. SearchResultCallback creates it after clearing peopleList. On a
 * successful reply, each person whose uid appears gets follow state, account id, display name and
 * VIP state, and then all are appended in their original order. A failed or null reply appends the
 * people unchanged. displayPeople is then refilled and redrawn only when the user is not typing.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.ProfileCheckResultCallback;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckResult;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

final class PeopleCheckCallback implements ProfileCheckResultCallback {
    private final ForumSearchFragment fragment;
    private final ArrayList people;
    PeopleCheckCallback(ForumSearchFragment fragment, ArrayList people) {
        this.fragment = fragment;
        this.people = people;
    }
    @Override
    public final void onProfilesChecked(ProfilesCheckResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                // Keyed by uid as a string to match the reply's uid strings; a repeated uid keeps
                // one entry, at its first place, holding the later bean.
                Map<String, PeopleBean> userIdMap = new LinkedHashMap<>();
                for (int i = 0; i < people.size(); i++) {
                    if (people.get(i) instanceof PeopleBean) {
                        PeopleBean bean = (PeopleBean) people.get(i);
                        userIdMap.put(String.valueOf(bean.getUid()), bean);
                    }
                }
                if (result != null && result.getFollowBeans() != null) {
                    ArrayList<ProfilesCheckFollowBean> beanList = result.getFollowBeans();
                    for (int i = 0; i < beanList.size(); i++) {
                        ProfilesCheckFollowBean followBean = beanList.get(i);
                        if (userIdMap.containsKey(followBean.getUid())) {
                            PeopleBean bean = userIdMap.get(followBean.getUid());
                            bean.setIsFollowing(followBean.isIs_following());
                            // The target account id arrives as a string and is converted with
                            // StringUtil.toInt.
                            bean.setAuid(StringUtil.toInt(followBean.getTarget_au_id()));
                            bean.setIsTapaUser(followBean.isTid());
                            bean.setTapaUsername(followBean.getDisplay_name());
                            // An empty status or "0" means not VIP; anything else means VIP.
                            if (StringUtil.isEmpty(followBean.getVipStatus()) || followBean.getVipStatus().equals("0")) {
                                bean.setIsVip(false);
                            } else {
                                bean.setIsVip(true);
                            }
                        }
                    }
                }
                // Insertion order, so the server's order is kept.
                Iterator iterator = userIdMap.keySet().iterator();
                ArrayList<PeopleBean> mapList = new ArrayList<>();
                while (iterator.hasNext()) {
                    mapList.add(userIdMap.get(iterator.next()));
                }
                for (int i = 0; i < mapList.size(); i++) {
                    fragment.peopleList.add(mapList.get(i));
                }

            } else {
                for (int i = 0; i < people.size(); i++) {
                    fragment.peopleList.add((PeopleBean) people.get(i));
                }
            }
        } else {
            for (int i = 0; i < people.size(); i++) {
                fragment.peopleList.add((PeopleBean) people.get(i));
            }
        }

        // Cleared in both cases; while typing, the people rows stay empty and no redraw is made
        // here.
        fragment.displayPeople.clear();
        if (!fragment.isSearching) {
            fragment.displayPeople.addAll(fragment.peopleList);
            fragment.refreshAdapter();
        }
    }
}
