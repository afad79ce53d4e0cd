/*
 * Gives forum screens one place to keep the forum's status and to fill it. withForumStatus takes
 * the status from the intent or loads it, then runs the screen's own setup, while intentForum
 * finds which forum to load. The bridge methods map the loading indicator onto the action bar's
 * indeterminate progress, and a failed request only hides that indicator.
 */
package com.syledor.tapatalkpro.activity.forum;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tools.common.BaseActivity;

/**
 * Base of a forum's screens: holds the forum's status, the image loader and options the images in
 * the screen's content use (null: the app's), and answers the forum requests' bridge.
 */
public class ForumBaseActivity extends BaseActivity implements ForumActivityBridge {
    public ForumStatus forumStatus;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    @Override
    public android.app.Activity getActivity() {
        return this;
    }

    @Override
    public ForumStatus getForumStatus() {
        // Stays null until something sets the public field, such as withForumStatus, so a helper
        // asking earlier gets null.
        return forumStatus;
    }

    @Override
    public void onRequestFailed() {
        hideLoading();
    }

    @Override
    public void showLoading() {
        setSupportProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        setSupportProgressBarIndeterminateVisibility(false);
    }

    /** The intent's "forum", else the stored forum of its "forumId", else null. */
    protected com.syledor.tapatalkpro.bean.TapatalkForum intentForum() {
        com.syledor.tapatalkpro.bean.TapatalkForum forum = (com.syledor.tapatalkpro.bean.TapatalkForum) getIntent().getSerializableExtra("forum");
        if (forum == null && getIntent().hasExtra("forumId")) {
            forum = com.syledor.tapatalkpro.account.ForumManager.getForumById(this, getIntent().getStringExtra("forumId"));
        }
        return forum;
    }

    /**
     * Runs onReady once the forum's status is known: the intent's "forumStatus", else the status loaded
     * for forum. Without either the screen closes; a failed load shows its message.
     */
    protected void withForumStatus(com.syledor.tapatalkpro.bean.TapatalkForum forum, final Runnable onReady) {
        // Assigned before the checks, so an intent without this extra first resets the field to
        // null until the load returns.
        forumStatus = (ForumStatus) getIntent().getSerializableExtra("forumStatus");
        if (forumStatus != null) {
            onReady.run();
            return;
        }
        if (forum == null) {
            // With no status and no forum there is nothing to load, so onReady never runs and the
            // screen closes.
            finish();
            return;
        }
        new com.syledor.tapatalkpro.action.ForumStatusLoader2(this, forum).load(new com.syledor.tapatalkpro.action.ForumStatusListener() {
            @Override
            public void onStatus(ForumStatus status) {
                forumStatus = status;
                onReady.run();
            }

            @Override
            public void onError(String result) {
                // On failure onReady is not run and the screen stays open, showing only the
                // loader's message.
                android.widget.Toast.makeText(ForumBaseActivity.this, result, android.widget.Toast.LENGTH_LONG).show();
            }
        });
    }
}
