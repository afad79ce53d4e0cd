/*
 * Issues a single get_forum call through ActionState and serves as that call's
 * ExtendedResponseCallback. fetch records the listener and starts the request with an empty
 * parameter list. onEngineResponse passes each result through ResponseHandler and forwards it to
 * the listener only when ResponseHandler returns true. The refresh and no-more queries always
 * return false, while the loading-more flag is simply stored and read back.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ResponseHandler;
import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;

public final class ForumRequest implements ExtendedResponseCallback {

    private boolean loadingMore;
    private ForumResponseListener listener;

    private ActionState actionState;
    private ForumStatus forumStatus;
    private Activity activity;

    public ForumRequest(ForumStatus forumStatus, Activity activity) {
        // ActionState is given this object, so its responses return to onEngineResponse below.
        this.actionState = new ActionState(this,forumStatus,activity);
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public final void fetch(final ForumResponseListener listener) {

        this.listener = listener;
        // Reset so that each new fetch starts in the not-loading state.
        loadingMore = false;

        ArrayList params = new ArrayList();
        actionState.execute("get_forum", params);

    }

    @Override
    public void onEngineResponse(EngineResponse result) {

        // The false argument matches isRefreshing, which always returns false for this request.
        if(ResponseHandler.handleResponse(result,activity,forumStatus,actionState,false,this)){
            if(listener != null){
                listener.onResponse(result);
            }
        }
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void setLoadingMore(boolean LoadingMore) {
        this.loadingMore = LoadingMore;
    }

    @Override
    public boolean isLoading() {
        return this.loadingMore;
    }

    @Override
    public void setNoMore(boolean NoMore) {

    }

    @Override
    public boolean isNoMore() {
        return false;
    }
}
