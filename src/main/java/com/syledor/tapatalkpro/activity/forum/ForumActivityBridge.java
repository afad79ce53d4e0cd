/*
 * Implemented by ForumBaseActivity, which returns itself as the activity and treats a failed
 * request as nothing more than hiding the loading indicator.
 */
package com.syledor.tapatalkpro.activity.forum;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.ForumStatus;

/**
 * What the forum screens offer to the request helpers: the forum's status, a loading indicator,
 * and a hook run when a forum request fails.
 */
public interface ForumActivityBridge {
    Activity getActivity();

    ForumStatus getForumStatus();

    void onRequestFailed();

    void showLoading();

    void hideLoading();
}
