/*
 * Loads a forum's status in stages: load starts a config support check, then
 * ForumStatusLoadCallback creates the status and calls loadConfig, which fetches the config and
 * signs the forum's account in before reporting. The listener and forumStatus fields are
 * package-private and shared with that callback, so load must be called before either later stage
 * runs. The outcome reaches the listener as onStatus with a signed-in or unsigned status, or as
 * onError.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;

/**
 * 加载论坛状态的入口类
 */
public final class ForumStatusLoader2 {

    private Activity activity;
    private TapatalkForum forum;
    /**
     * Set by load and read by ForumStatusLoadCallback and by loadConfig's callbacks; none of them
     * checks it for null.
     */
    ForumStatusListener listener;

    /**
     * Stays null until createForumStatus runs; loadConfig hands it to ForumStatusLoader.
     */
    ForumStatus forumStatus;

    public ForumStatusLoader2(Activity activity, TapatalkForum forum) {
        this.activity = activity;
        this.forum = forum;
    }

    public final void load(ForumStatusListener listener) {
        this.listener = listener;
        // The callback holds this loader so it can reach createForumStatus, loadConfig and the
        // listener once the check completes.
        CmsConfigChecker configChecker = new CmsConfigChecker(activity, forum, new ForumStatusLoadCallback(this));
        configChecker.checkCmsSupport();
    }

    public final ForumStatus createForumStatus() {
        // Builds a fresh status on each call, replacing any earlier one in the field, and also
        // returns it.
        forumStatus = ForumStatus.initialForumStatus(activity, forum, "");
        return forumStatus;
    }

    /**
     * Loads the forum's config (get_config) into the new status, signs in the account the forum
     * holds (by the Tapatalk ID after single sign-on, which keeps no password, else with its
     * password; as a guest when that fails), then hands the status on.
     */
    final void loadConfig() {
        new ForumStatusLoader(activity, forumStatus).load(new ActionCallback2() {
            @Override
            public void onSuccess(final ForumStatus status) {
                // With no stored user name there is nothing to sign in, so the config-loaded
                // status is passed on unchanged.
                if (StringUtil.isEmpty(forum.getUserNameOrDisplayName())) {
                    listener.onStatus(status);
                } else if (StringUtil.isEmpty(forum.getPassword())) {
                    SignInTask signIn = new SignInTask(activity, status, false);
                    signIn.setTapatalkIdSignIn(true);
                    signIn.signIn(forum.getUserNameOrDisplayName(), null, true, false, null, new SignInCallback() {
                        @Override
                        public void onSuccess(ForumStatus signedIn) {
                            listener.onStatus(signedIn);
                        }

                        @Override
                        public void onFailure(String result, String errorCode, boolean areYouBan) {
                            // Reported through onStatus, not onError, so the caller can only tell
                            // a failed sign-in apart by inspecting the status itself.
                            listener.onStatus(status);
                        }
                    }, null);
                } else {
                    new ForumReloginAction(activity, status).relogin(new ForumReloginListener() {
                        @Override
                        public void onStatus(ForumStatus signedIn) {
                            listener.onStatus(signedIn);
                        }

                        @Override
                        public void onFailure() {
                            listener.onStatus(status);
                        }
                    });
                }
            }

            @Override
            public void onFailure(String errMsg) {
                // Only a failed config load reaches onError; sign-in failures never do.
                listener.onError(errMsg);
            }
        });
    }

}
