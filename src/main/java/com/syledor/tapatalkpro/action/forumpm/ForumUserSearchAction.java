package com.syledor.tapatalkpro.action.forumpm;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Looks up forum members by name through the forum API (search_user: name, page, per page).
 */
public final class ForumUserSearchAction implements ResponseCallback {

    private final ActionState action;
    private final UserSearchCallback callback;
    private String searchValue;
    private boolean refreshing;

    public ForumUserSearchAction(ForumStatus forumStatus, Context context, UserSearchCallback callback) {
        this.callback = callback;
        this.action = new ActionState(this, forumStatus, context);
    }

    public void searchUsers(String name) {
        searchValue = name;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(name.getBytes());
        params.add(1);
        params.add(20);
        action.execute("search_user", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        List<AutoCompleteUserInfo> users = new ArrayList<AutoCompleteUserInfo>();
        Object reply = response.isSuccess() ? response.getResponse() : null;
        Object list = reply instanceof HashMap ? ((HashMap) reply).get("list") : reply;
        if (list instanceof Object[]) {
            for (Object item : (Object[]) list) {
                if (!(item instanceof HashMap)) {
                    continue;
                }
                HashMap user = (HashMap) item;
                AutoCompleteUserInfo info = new AutoCompleteUserInfo();
                if (user.get("username") instanceof byte[]) {
                    info.setUserName(new String((byte[]) user.get("username")));
                }
                if (user.get("display_name") instanceof byte[]) {
                    info.setDisplayName(new String((byte[]) user.get("display_name")));
                }
                users.add(info);
            }
        }
        callback.onUsersFound(users, searchValue);
    }

    @Override
    public void setRefreshing(boolean b) {
        refreshing = b;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }
}
