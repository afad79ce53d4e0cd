/*
 * Sends thank, like and unlike requests for one post through an ActionState bound to this handler,
 * and passes each engine response to ResponseHandler with the stored activity and forum status. Of
 * the list-state hooks it implements, only the loading flag holds state; refreshing and no-more
 * always report false.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;

public final class PostActionHandler implements ExtendedResponseCallback {
    /**
     * Cleared before each post request, and otherwise changed only through setLoadingMore;
     * isLoading reports it.
     */
    private boolean busy;
    private Activity activity;
    private ForumStatus forumStatus;
    private ActionState requester;

    public PostActionHandler(Activity activity, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        this.activity = activity;
        // The requester is built only when both values are non-null, so callers must supply both
        // before using the post actions.
        if (activity != null && forumStatus != null) {
            requester = new ActionState(this, forumStatus, activity);
        }
    }

    public final void thankPost(String pid) {
        busy = false;
        ArrayList<Object> args = new ArrayList<Object>();
        // The post id is the single positional argument of each request.
        args.add(pid);
        requester.execute("thank_post", args);
    }

    public final void likePost(String pid) {
        busy = false;
        ArrayList<Object> args = new ArrayList<Object>();
        args.add(pid);
        requester.execute("like_post", args);
    }

    public final void unlikePost(String pid) {
        busy = false;
        ArrayList<Object> args = new ArrayList<Object>();
        args.add(pid);
        requester.execute("unlike_post", args);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        ResponseHandler.handleResponse(engineResponse, activity, forumStatus, requester, false, this);
    }

    @Override
    public final void setRefreshing(boolean isRefreshing) {

    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final void setLoadingMore(boolean isLoadingMore) {
        busy = isLoadingMore;
    }

    @Override
    public final boolean isLoading() {
        return busy;
    }

    @Override
    public final void setNoMore(boolean noMore) {

    }

    @Override
    public final boolean isNoMore() {
        return false;
    }
}
