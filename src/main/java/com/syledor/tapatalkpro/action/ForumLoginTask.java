/*
 * Creates a fresh status for the forum, then either reports it at once or hands it to
 * ForumReloginAction and passes on the outcome. The callback gets either onStatus or onError.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Builds a forum's status and logs in the account stored on the directory forum, for actions
 * (subscribing, following) run outside the forum's own screen.
 */
public final class ForumLoginTask {
    private final Activity activity;
    private final TapatalkForum tapatalkForum;

    public ForumLoginTask(Activity activity, TapatalkForum tapatalkForum) {
        this.activity = activity;
        this.tapatalkForum = tapatalkForum;
    }

    /**
     * @param withAccount log in the stored account; without it, or when none is stored, the guest
     *                    status is reported as it is
     */
    public final void login(boolean withAccount, final ForumStatusCallback callback) {
        final ForumStatus forumStatus = ForumStatus.initialForumStatus(activity, tapatalkForum, "");
        // With no stored user name there is nothing to log in with, so the guest status goes back
        // unchanged.
        if (!withAccount || StringUtil.isEmpty(tapatalkForum.getUserNameOrDisplayName())) {
            callback.onStatus(forumStatus);
            return;
        }
        new ForumReloginAction(activity, forumStatus).relogin(new ForumReloginListener() {
            @Override
            public void onStatus(ForumStatus status) {
                callback.onStatus(status);
            }

            @Override
            public void onFailure() {
                // The relogin listener's failure carries no message, so the error text is always
                // the generic login-failure string.
                callback.onError(activity.getString(com.tapatalk.forumlilaussiepremscomau.R.string.login_forum_fail));
            }
        });
    }
}
