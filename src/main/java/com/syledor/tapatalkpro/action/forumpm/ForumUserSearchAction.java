/*
 * Adapts UserSearchAction to UserSearchCallback. It always asks for page 1 of 20 and uses the name
 * itself as the tag, so every answer carries the searched name back.
 */
package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;

import java.util.List;

/**
 * Looks up forum members by name: the first page (20) of {@link UserSearchAction}'s member search,
 * handed to the callback with the searched name.
 */
public final class ForumUserSearchAction {

    private final UserSearchAction search;

    public ForumUserSearchAction(ForumStatus forumStatus, Context context, final UserSearchCallback callback) {
        search = new UserSearchAction(forumStatus, context, new UserSearchListener() {
            @Override
            public void onUsersLoaded(List<AutoCompleteUserInfo> users, String name) {
                callback.onUsersFound(users, name);
            }
        });
    }

    public void searchUsers(String name) {
        // Because the name doubles as the tag, a reply to an older search is reported with that
        // older name, and callers can compare it with the current text.
        search.search(name, 1, 20, name);
    }
}
