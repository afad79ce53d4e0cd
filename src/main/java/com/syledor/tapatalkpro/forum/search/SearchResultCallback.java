/*
 * Handles the reply to the initial lookup that loadForums sends. People replace peopleList, either
 * directly or after a follow-status lookup done by PeopleCheckCallback. Forum ids in the reply are
 * matched against forumResults and appended to matchedForums. The loading footer is removed, and
 * the forum and people rows are refreshed only when the user is not typing.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.ProfileRequestHelper;
import com.syledor.tapatalkpro.action.SearchResultListener;
import com.syledor.tapatalkpro.bean.ForumIdItem;
import com.syledor.tapatalkpro.bean.ListResult;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

final class SearchResultCallback implements SearchResultListener {
    private final ForumSearchFragment fragment;
    SearchResultCallback(ForumSearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onSearchResult(ListResult searchResult) {
        if (searchResult != null) {
            if (searchResult.isSuccess()) {
                if (searchResult.getPeople() != null && searchResult.getPeople().size() > 0) {
                    fragment.peopleList.clear();
                    ArrayList<PeopleBean> originList = (ArrayList<PeopleBean>) searchResult.getPeople();
                    // Tablets skip the follow lookup and show the people directly.
                    if (fragment.isTabletLayout) {
                        for (int i = 0 ; i < originList.size(); i++) {
                            fragment.peopleList.add(originList.get(i));
                        }
                        fragment.displayPeople.clear();
                        fragment.displayPeople.addAll(fragment.peopleList);
                        fragment.refreshAdapter();
                    } else {

                        String buildUserIdsParam = fragment.buildUserIdsParam(originList);
                        // No usable ids: the people are stored, but they are shown only when the
                        // user is not typing.
                        if (StringUtil.isEmpty(buildUserIdsParam)) {
                            for (int i = 0 ; i < originList.size(); i++) {
                                fragment.peopleList.add(originList.get(i));
                            }
                            fragment.displayPeople.clear();
                            if (!fragment.isSearching) {
                                fragment.displayPeople.addAll(fragment.peopleList);
                                fragment.refreshAdapter();
                            }
                        } else {
                            // PeopleCheckCallback appends these people to peopleList, which was
                            // cleared above.
                            new ProfileRequestHelper().fetchUserProfiles(fragment.activity, buildUserIdsParam, new PeopleCheckCallback(fragment, originList));
                        }
                    }
                }

                // For each forum id in the reply, the first forum in forumResults with an equal id
                // is appended to matchedForums, and ids with no loaded forum are dropped. For
                // example, reply ids "3" and "9" with loaded ids "1" and "3" add only forum "3".
                if (searchResult.getForumItems() != null && searchResult.getForumItems().size() > 0) {
                    List<ForumIdItem> originList = searchResult.getForumItems();
                    for (int i = 0; i < originList.size(); i ++) {
                        ForumIdItem bean = originList.get(i);
                        for (int t = 0; t < fragment.forumResults.size(); t++) {
                            if (fragment.forumResults.get(t).getId().equals(bean.getForumId())) {
                                fragment.matchedForums.add(fragment.forumResults.get(t));
                                break;
                            }
                        }
                    }
                }
            }
            if (fragment.listView.getFooterViewsCount() > 0) fragment.listView.removeFooterView(fragment.loadingFooter);
            // While the user types, the forum rows hold the filter results, so matched forums are
            // not shown and no redraw is made.
            if (fragment.isSearching) return;
            fragment.displayForums.clear();
            fragment.displayForums.addAll(fragment.matchedForums);
        } else {
            if (fragment.listView.getFooterViewsCount() > 0) fragment.listView.removeFooterView(fragment.loadingFooter);
        }
        fragment.refreshAdapter();
    }
}
