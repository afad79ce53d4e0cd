package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * 加载论坛状态的入口类
 */
public final class ForumStatusLoader2 {

    private Activity activity;
    private TapatalkForum forum;
    ForumStatusListener listener;

    ForumStatus forumStatus;

    public ForumStatusLoader2(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    public final void load(ForumStatusListener listener) {
        this.listener = listener;
        // The status is created only after the CMS config check succeeds.
        CmsConfigChecker configChecker = new CmsConfigChecker(activity, forum, new ForumStatusLoadCallback(this));
        configChecker.checkCmsSupport();
    }

    public final ForumStatus createForumStatus() {
        // Each call replaces the stored status with a new one built with an empty third argument.
        forumStatus = ForumStatus.initialForumStatus(activity, forum, "");
        return forumStatus;
    }

    /** Loads the forum's config (get_config) into the new status, then hands the status on. */
    final void loadConfig() {
        new ForumStatusLoader(activity, forumStatus).load(new ActionCallback2() {
            @Override
            public void onSuccess(ForumStatus status) {
                listener.onStatus(status);
            }

            @Override
            public void onFailure(String errMsg) {
                listener.onError(errMsg);
            }
        });
    }

}
