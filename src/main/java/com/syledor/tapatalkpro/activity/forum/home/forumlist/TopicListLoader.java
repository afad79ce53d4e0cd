/*
 * Requests a range of a forum's topics through an ActionState engine that calls back into this
 * object. When ResponseHandler accepts the reply, it is passed to the callback given with the
 * latest request.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ResponseHandler;
import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;

public final class TopicListLoader implements ExtendedResponseCallback {
    private ActionState engine;
    private ForumStatus forumStatus;
    private Activity activity;
    private Forum forum;
    private TopicResultCallback callback;
    /**
     * This fixes the span of every request at 20 entries.
     */
    private int pageSize = 20;

    public TopicListLoader(ForumStatus forumStatus, Activity activity, Forum forum) {
        this.engine = new ActionState(this, forumStatus, activity);
        this.forumStatus = forumStatus;
        this.activity = activity;
        this.forum = forum;
    }

    /**
     * pageNum acts as a start index, and the end index is pageNum + 19. For example, 0 gives 0 to
     * 19 and 20 gives 20 to 39. Each call replaces the stored callback, so only the latest caller
     * receives replies.
     */
    public final void loadTopics(String targetForumId, TopicResultCallback callback, int pageNum) {
        this.callback = callback;
        this.setLoadingMore(false);
        ArrayList args = new ArrayList();
        args.add(targetForumId);
        args.add(Integer.valueOf(pageNum));
        args.add(Integer.valueOf(this.pageSize + pageNum - 1));
        this.engine.request("get_topic", args);
    }

    @Override
    public final void onEngineResponse(EngineResponse result) {
        // The callback runs only when ResponseHandler returns true and a callback is set; other
        // replies stop here.
        if (ResponseHandler.handleResponse(result, this.activity,
                this.forumStatus, this.engine, false, this) && this.callback != null) {
            this.callback.onTopicsLoaded(result);
        }

    }

    @Override
    public final boolean isRefreshing() {
        return false;
    }

    @Override
    public final void setRefreshing(boolean loading) {
    }

    @Override
    public final void setLoadingMore(boolean loadingMore) {
        // loadTopics resets this to false before each request.
        this.loading = loadingMore;
    }

    @Override
    public final boolean isLoading() {
        return this.loading;
    }

    @Override
    public final void setNoMore(boolean noMore) {
    }

    @Override
    public final boolean isNoMore() {
        return false;
    }

    private boolean loading;
}
