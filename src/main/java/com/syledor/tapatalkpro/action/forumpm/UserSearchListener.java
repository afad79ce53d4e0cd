/*
 * Implemented by users of UserSearchAction; the list is never null there, and tag is the value
 * passed to the latest search call.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;

import java.util.List;

/**
 * Receives one page of the forum's members whose names match a search (empty when none or when
 * the forum refused it), with the tag the search was started with.
 */
public interface UserSearchListener {
    void onUsersLoaded(List<AutoCompleteUserInfo> users, String tag);
}
