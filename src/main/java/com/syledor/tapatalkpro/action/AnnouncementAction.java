/*
 * Requests a topic's announcement posts through the ActionState request helper. Once
 * ResponseHandler accepts the reply, it hands the raw engine response to an AnnouncementCallback.
 * Callers use loadAnnouncement first, so the callback is set before a reply is handled. The other
 * ExtendedResponseCallback methods only keep a loading flag, and they report no refresh and no end
 * of list.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;

public final class AnnouncementAction implements ExtendedResponseCallback {

    private Activity activity;
    private ForumStatus forumStatus;
    private ActionState requestHelper;
    private AnnouncementCallback callback;
    private boolean loading;

    public AnnouncementAction(ForumStatus forumStatus, Activity activity) {
        this.requestHelper = new ActionState(this, forumStatus, activity);
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    /**
     * Each call replaces the stored callback and clears the loading flag. The topic id, 0, 19 and
     * "ANN" are sent in that order as the positional parameters of "get_topic".
     */
    public final void loadAnnouncement(String tid, AnnouncementCallback callback) {
        this.callback = callback;
        loading = false;
        ArrayList<Object> parameters = new ArrayList<Object>();
        parameters.add(tid);
        parameters.add(0);
        parameters.add(19);
        parameters.add("ANN");

        requestHelper.execute("get_topic", parameters);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {

        // The callback sees the response only when handleResponse returns true; otherwise nothing
        // is passed on.
        if (ResponseHandler.handleResponse(response, activity, forumStatus, requestHelper, false, this)) {
            if (callback != null) {
                callback.onAnnouncementResult(response);
            }
        }
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {

    }

    /**
     * This flag is the only state the interface methods keep; the refresh and no-more setters
     * discard their values.
     */
    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        loading = isLoadingMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setNoMore(boolean isNoMore) {

    }

    @Override
    public boolean isNoMore() {
        return false;
    }
}
