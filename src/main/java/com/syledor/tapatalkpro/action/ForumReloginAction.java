/*
 * Sends the stored name and password through ActionState to the forum's authorize function and
 * acts as that request's response callback. A reply counts as a login only if it succeeded, is a
 * map and ForumStatus.applyLogin accepts it; anything else marks the status logged out. The
 * listener is set before the request goes out and is told through onStatus or onFailure.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Logs the forum's stored account in again when its session has expired, then reports the
 * refreshed status.
 */
public final class ForumReloginAction implements ResponseCallback {
    private final Activity activity;
    private final ForumStatus forumStatus;
    private ForumReloginListener listener;
    private boolean refreshing;

    public ForumReloginAction(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public final void relogin(ForumReloginListener listener) {
        this.listener = listener;
        ArrayList<Object> params = new ArrayList<Object>();
        // Name and password are sent as byte arrays in the platform's default charset. The status
        // must carry a forum with a stored name and password at this point.
        params.add(forumStatus.tapatalkForum.getUserNameOrDisplayName().getBytes());
        params.add(forumStatus.tapatalkForum.getPassword().getBytes());
        new ActionState(this, forumStatus, activity).execute(forumStatus.getAuthroizeUserFunction(), params);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        if (response.isSuccess() && response.getResponse() instanceof HashMap
                && forumStatus.applyLogin((HashMap) response.getResponse())) {
            if (listener != null) {
                listener.onStatus(forumStatus);
            }
        } else {
            // On any failure the status is marked logged out before the listener hears of it.
            forumStatus.setLogin(false);
            if (listener != null) {
                listener.onFailure();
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
