/*
 * Builds a paged forum URL from a forum ID and a start offset and requests it.
 * FollowedTopicsResponseHandler then reports through the callback field stored here, which each
 * fetch overwrites.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class FollowedTopicsLoader {

    private Activity activity;
    FollowedTopicsListener callback;

    public FollowedTopicsLoader(final Activity activity) {
        this.activity = activity;
    }

    public final void fetchFollowedTopics(String forumId, int start, FollowedTopicsListener callback) {
        String forumUrl = TapatalkApiUrls.getPagedForumUrl(activity, forumId, start);
        this.callback = callback;
        new TapatalkAjaxAction(activity).getObject(forumUrl, new FollowedTopicsResponseHandler(this));
    }
}
