/*
 * Implemented by users of ForumUserSearchAction; searchValue is the searched name given back, so a
 * reply can be matched to its query.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;

import java.util.List;

/**
 * Told the forum members a name search found (empty when none or when the search failed).
 */
public interface UserSearchCallback {

    void onUsersFound(List<AutoCompleteUserInfo> users, String searchValue);
}
