/*
 * Requests a forum's subscribed forums through an ActionState engine built with this loader and
 * relays the replies. onEngineResponse passes each reply to ResponseHandler.handleResponse and
 * forwards it to the EngineResponseCallback only when that returns true. The loader also answers
 * the ExtendedResponseCallback loading queries from its own flags.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.AdsUrls;

import java.util.ArrayList;

public final class SubscribedForumsLoader implements ExtendedResponseCallback {
    private Activity activity;
    public ForumActivityBridge forumHelper = null;
    public ActionState engine;
    private ForumStatus forumStatus;
    private boolean isFinished = false;
    /**
     * Holds the last value given to setLoadingMore, which is what isLoading reports.
     */
    private Boolean refreshing = Boolean.valueOf(false);
    private EngineResponseCallback responseCallback;
    private AdsUrls settings;
    private boolean subscribeLoading;

    public SubscribedForumsLoader(ForumStatus status, Activity forumActivity, EngineResponseCallback callback) {
        responseCallback = callback;
        engine = new ActionState(this, status, forumActivity);
        forumStatus = status;
        activity = forumActivity;
        settings = new AdsUrls(activity, this);
    }

    public final void loadSubscribedForums() {
        // Only forums at API level 3 or above with subscribe support are queried; otherwise no
        // request is made and no reply reaches the callback.
        if (forumStatus.getApiLevel() >= 3 && forumStatus.isSubscribeForum()) {
            subscribeLoading = true;
            // The loading flag is cleared before the request goes out with an empty parameter
            // list.
            setLoadingMore(false);
            ArrayList<Object> mParams = new ArrayList<>();
            engine.execute("get_subscribed_forum", mParams);
        }
    }

    @Override
    public final boolean isRefreshing() {
        return isFinished;
    }

    @Override
    public final void setRefreshing(boolean refreshing) {
    }

    @Override
    public final void setLoadingMore(boolean loadingmoe) {
        refreshing = Boolean.valueOf(loadingmoe);
    }

    @Override
    public final boolean isLoading() {
        return refreshing.booleanValue();
    }

    @Override
    public final void setNoMore(boolean loadingMore) {
    }

    @Override
    public final boolean isNoMore() {
        return false;
    }

    @Override
    public final void onEngineResponse(EngineResponse response) {
        // A null responseCallback still lets the handler run; only the forwarding is skipped.
        if (ResponseHandler.handleResponse(response, activity, forumStatus, engine, isFinished, this) && responseCallback != null) {
            responseCallback.onEngineResponse(response);
        }
    }
}
