/*
 * Sends login_forum through an ActionState that reports back to this object, then relays the reply
 * to the EngineCallback given with the last loginForum call. Only one callback is held, so a
 * second login started before the first reply arrives sends both replies to the newer callback.
 * The refreshing flag is only stored and returned.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;

/** Enters a password-protected subforum for the forum session (login_forum). */
public final class ForumLoginEngine implements ResponseCallback {
    private final ActionState actionState;
    private EngineCallback callback;
    private boolean refreshing;

    public ForumLoginEngine(ForumStatus forumStatus, Activity activity) {
        this.actionState = new ActionState(this, forumStatus, activity);
    }

    public final void loginForum(String password, Forum forum, EngineCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(forum.getId());
        // The forum id goes first, then the password as bytes in the platform's default charset.
        params.add(password.getBytes());
        actionState.execute("login_forum", params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        if (callback != null) {
            callback.onResponse(response);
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
