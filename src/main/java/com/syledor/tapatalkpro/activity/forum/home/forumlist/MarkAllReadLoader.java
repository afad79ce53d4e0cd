/*
 * Sends "mark_all_as_read" requests through an ActionState engine and acts as that engine's
 * callback. Replies are ignored and only the loading flag is kept; the refresh and no-more hooks
 * are fixed no-ops.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;

public final class MarkAllReadLoader implements ExtendedResponseCallback {
    private ActionState engine;
    private ForumStatus forumStatus;
    private Context     context;

    public MarkAllReadLoader(ForumStatus forumStatus, Context context) {
        this.engine = new ActionState(this, forumStatus, context);
        this.forumStatus = forumStatus;
        this.context = context;
    }

    /**
     * Sends an empty argument list. New-post state in forumStatus is cleared at once, without
     * waiting for the reply.
     */
    public final void markAllRead() {
        ArrayList args = new ArrayList();
        this.setLoadingMore(false);
        this.engine.request("mark_all_as_read", args);
        this.forumStatus.cleanNewPost();
    }

    /**
     * Sends the same method with the forum id as its sole argument. Local new-post state is not
     * touched here; MarkReadConfirmListener clears it for that forum.
     */
    public final void markForumRead(String forumId) {
        this.setLoadingMore(false);
        ArrayList args = new ArrayList();
        args.add(forumId);
        this.engine.request("mark_all_as_read", args);
    }

    @Override
    public final void onEngineResponse(EngineResponse result) {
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
        // Each request method resets this to false before sending.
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
