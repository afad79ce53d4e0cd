/*
 * Merges a follow-status lookup into one page of autocomplete user results and appends them to the
 * fragment's userResults. PeopleLoadCallback builds it with the beans it has just received. When
 * the lookup succeeds, each bean whose id appears in the reply gets its follow, target id, display
 * name and VIP fields set, and then all beans are appended in their original order. A failed or
 * null reply appends the beans unchanged. Either way it ends the people load, drops the loading
 * footer and redraws only while the user is typing.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.ProfileCheckResultCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckResult;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AutoCompleteCheckCallback implements ProfileCheckResultCallback {
    private final ForumSearchFragment fragment;
    /**
     * Raw list from PeopleLoadCallback; only AutoCompleteUserInfo items take part in the merge.
     */
    private final List users;
    AutoCompleteCheckCallback(ForumSearchFragment fragment, List users) {
        this.fragment = fragment;
        this.users = users;
    }
    @Override
    public final void onProfilesChecked(ProfilesCheckResult result) {
        if (result != null) {
            if (result.isSuccess()) {
                // Keyed by the user id as a string so it can be matched against the uid strings in
                // the reply; a repeated id keeps one entry, at the first one's place, holding the
                // later bean.
                Map<String, AutoCompleteUserInfo> userIdMap = new LinkedHashMap<>();

                for (int i = 0; i < users.size(); i++) {
                    if (users.get(i) instanceof AutoCompleteUserInfo) {
                        AutoCompleteUserInfo bean = (AutoCompleteUserInfo) users.get(i);
                        userIdMap.put(String.valueOf(bean.getUserId()), bean);
                    }
                }
                if (result != null && result.getFollowBeans() != null) {
                    ArrayList<ProfilesCheckFollowBean> beanList = result.getFollowBeans();
                    for (int i = 0; i < beanList.size(); i++) {
                        ProfilesCheckFollowBean followBean = beanList.get(i);
                        // Reply entries with no matching id here are ignored, and beans that get
                        // no reply entry keep their fields as they were.
                        if (userIdMap.containsKey(followBean.getUid())) {
                            AutoCompleteUserInfo bean = userIdMap.get(followBean.getUid());
                            bean.setIsFollow(followBean.isIs_following());
                            bean.setTid(followBean.getTarget_au_id());
                            bean.setIsTid(followBean.isTid());
                            bean.setDisplayName(followBean.getDisplay_name());
                            // An empty VIP status or "0" means not VIP; any other value, such as
                            // "1", means VIP.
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
                ArrayList<AutoCompleteUserInfo> mapList = new ArrayList<>();
                while (iterator.hasNext()) {
                    mapList.add(userIdMap.get(iterator.next()));
                }
                for (int i = 0; i < mapList.size(); i++) {
                    fragment.userResults.add(mapList.get(i));
                }
            } else {
                // Without a usable reply, every bean is cast and appended unchanged.
                for (int i = 0 ; i < users.size(); i++) {
                    fragment.userResults.add((AutoCompleteUserInfo) users.get(i));
                }
            }
        } else {
            for (int i = 0 ; i < users.size(); i++) {
                fragment.userResults.add((AutoCompleteUserInfo) users.get(i));
            }
        }
        // Cleared here so that onScroll in the fragment may start the next page.
        fragment.isLoadingPeople = false;

        if (fragment.listView.getFooterViewsCount() > 0) fragment.listView.removeFooterView(fragment.loadingFooter);
        // Outside typing mode the user rows are not shown, so no redraw is made.
        if (fragment.isSearching) fragment.refreshAdapter();
    }
}
