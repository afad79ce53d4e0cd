/*
 * Clears the status's cached forum data, then runs ForumStatusLoader on that same status. On
 * success the stored forum record is updated and the callback is given the status's forum.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Refreshes an open forum's data: drops what is cached for it (subforum list, names, latest
 * topics) and loads its config again (get_config) into its status; the account's stored copy of
 * the forum takes the new settings.
 */
public final class ForumRefreshAction {

    /** Told once the forum's config came back. */
    public interface ForumRefreshTaskCallBack {
        void onRefreshed(TapatalkForum tapatalkForum);
    }

    private final ForumStatus forumStatus;
    private final Activity activity;

    public ForumRefreshAction(ForumStatus forumStatus, Activity activity) {
        this.forumStatus = forumStatus;
        this.activity = activity;
    }

    public void refresh(final ForumRefreshTaskCallBack callback) {
        // Cleared before the request, so the cache is empty even if the load then fails.
        forumStatus.clearForumCache(activity);
        new ForumStatusLoader(activity, forumStatus).load(new ActionCallback2() {
            @Override
            public void onSuccess(ForumStatus status) {
                // The stored copy is updated only when the status has a forum. The callback is
                // still called, possibly with null.
                if (status.tapatalkForum != null) {
                    ForumManager.updateForum(activity, status.tapatalkForum);
                }
                callback.onRefreshed(status.tapatalkForum);
            }

            // A failed load calls nothing here, so the caller hears only of success.
            @Override
            public void onFailure(String errMsg) {
            }
        });
    }
}
