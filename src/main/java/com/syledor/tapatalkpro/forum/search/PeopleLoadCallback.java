/*
 * Handles one page of user search results from UserSearchAction: a first page replaces
 * userResults, while a paged load appends to it. On phones the users go through a follow-status
 * lookup handled by AutoCompleteCheckCallback. On tablets, and for pages without usable ids, the
 * users are appended at once.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.action.forumpm.UserSearchListener;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

final class PeopleLoadCallback implements UserSearchListener {
    private final ForumSearchFragment fragment; private final boolean loadMore;
    PeopleLoadCallback (ForumSearchFragment fragment, boolean loadMore) {
        this.fragment = fragment;
        this.loadMore = loadMore;
    }
    @Override
    public final void onUsersLoaded(List<AutoCompleteUserInfo> userInfoList, String key) {
        fragment.isLoadingPeople = false;
        if (userInfoList != null && userInfoList.size() > 0) {
            List<AutoCompleteUserInfo> newUserIdList = new ArrayList<>(); newUserIdList.addAll(userInfoList);
            if (!loadMore) fragment.userResults.clear();
            // A full page of 20, the size loadPeople requests, means another page may exist; a
            // shorter page leaves hasMore as it was.
            if (newUserIdList.size() >= 20) fragment.hasMore = true;

            String userIds = fragment.buildUserIdsParam((ArrayList) newUserIdList);
            // Tablets show the users at once, without the follow lookup.
            if (fragment.isTabletLayout) {
                for (int i = 0; i < newUserIdList.size(); i++) {
                    fragment.userResults.add(newUserIdList.get(i));
                }
                fragment.refreshAdapter();
                fragment.isLoadingPeople = false;
                return;
            }
            // When no user has a usable id there is nothing to look up, so the users are shown
            // directly.
            if (StringUtil.isEmpty(userIds)) {
                for (int i = 0; i < newUserIdList.size(); i++) {
                    fragment.userResults.add(newUserIdList.get(i));
                }
                fragment.refreshAdapter();
                fragment.isLoadingPeople = false;
                return;
            }
            // AutoCompleteCheckCallback appends the users, removes the footer and clears the
            // loading flag when the lookup returns.
            new ProfileRequestHelper().fetchUserProfiles(fragment.activity, userIds, new AutoCompleteCheckCallback(fragment, newUserIdList));
        } else {
            // A null or empty reply ends paging.
            if (fragment.listView.getFooterViewsCount() > 0) fragment.listView.removeFooterView(fragment.loadingFooter);
            fragment.hasMore = false;
            // Undoes the increment that onScroll made before this paged load, so the next scroll
            // asks for the same page again.
            if (loadMore) fragment.page--;
        }
    }
}
