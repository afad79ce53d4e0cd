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
}
