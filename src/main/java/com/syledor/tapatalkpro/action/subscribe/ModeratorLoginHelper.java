/*
 * Logs the current user in as a moderator by sending the stored user name and a given password as
 * a "login_mod" request through an ActionState engine. LoginCallback is called when
 * ResponseHandler accepts the reply. The class also serves as the engine's state holder, and only
 * the loading flag is tracked.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ResponseHandler;
import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public final class ModeratorLoginHelper implements ExtendedResponseCallback {

    /**
     * Holds the flag set through setLoadingMore and returned by isLoading.
     */
    private boolean loggedIn;
    private ForumStatus forumStatus;
    private Activity activity;
    private ActionState engine;
    private LoginCallback callback;

    public ModeratorLoginHelper(ForumStatus status, Activity act) {
        engine = new ActionState(this, status, act);
        this.forumStatus = status;
        this.activity = act;
    }


    /**
     * login must be called before any reply arrives, because onEngineResponse calls the stored
     * callback without a null check.
     */
    public void login(String password, LoginCallback callback) {
        this.callback = callback;
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(forumStatus.tapatalkForum.getUserName().getBytes());
        params.add(password.getBytes());
        engine.execute("login_mod", params);
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loggedIn = loadingMore;
    }

    @Override
    public boolean isLoading() {
        return loggedIn;
    }

    /**
     * No-more and refreshing state are not tracked: their setters do nothing and their getters
     * always return false.
     */
    @Override
    public void setNoMore(boolean nomore) {

    }

    @Override
    public boolean isNoMore() {
        return false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void onEngineResponse(EngineResponse engineResponse) {
        if (ResponseHandler.handleResponse(engineResponse, activity, forumStatus, engine,
                false, this)) {
            HashMap map = (HashMap) engineResponse.getResponse();
            MapPreferences mapPreferences = new MapPreferences(map);
            mapPreferences.getBoolean("result").booleanValue();
            // Reached whenever handleResponse returns true for the reply, with refreshing passed
            // as false.
            callback.onLoginSuccess();
        }
    }
}
