/*
 * Looks up a forum user with get_user_info and hands back a ForumUser that carries only the user
 * id. fetchUser stores the callback and sends the request through ActionState, with this object as
 * its response callback. setRefreshing and isRefreshing only hold the flag that the
 * ResponseCallback contract asks for. A failed reply, a reply that is not a map, or one without
 * user_id ends quietly, so in those cases the caller hears nothing.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ForumUser;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Looks a user of the forum up by name (or by id) with the forum's get_user_info call. The callback
 * runs only when the forum answers with the user.
 */
public final class ForumUserAction implements ResponseCallback {
    private final Context context;
    private final ForumStatus forumStatus;
    private ForumUserCallback callback;
    private boolean refreshing;

    public ForumUserAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public final void fetchUser(String userName, String userId, ForumUserCallback callback) {
        // The callback is a single field. A second fetchUser before the first reply replaces it,
        // and then both replies go to the newest callback.
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        // The name is sent as bytes in the platform's default charset, and a null name becomes an
        // empty array so it still fills the first slot. The id is added only when given, so the
        // call has one or two parameters.
        params.add(userName == null ? new byte[0] : userName.getBytes());
        if (userId != null) {
            params.add(userId);
        }
        new ActionState(this, forumStatus, context).execute("get_user_info", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        if (response.isSuccess() && response.getResponse() instanceof HashMap) {
            HashMap<?, ?> map = (HashMap<?, ?>) response.getResponse();
            // Only user_id is copied into the ForumUser; the rest of the reply map is not read.
            if (map.get("user_id") != null && callback != null) {
                ForumUser user = new ForumUser();
                user.setUserId(String.valueOf(map.get("user_id")));
                callback.onUserLoaded(user);
            }
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }
}
