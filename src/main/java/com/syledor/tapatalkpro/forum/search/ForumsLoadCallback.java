/*
 * Receives the forums that ForumActionHelper loads when the fragment was opened without a list,
 * and passes a non-empty result on to loadForums. A null or empty result and any cached list are
 * ignored, so the people and forum lookup does not start.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.subscribe.ForumsLoadListener;
import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

final class ForumsLoadCallback implements ForumsLoadListener {
    private final ForumSearchFragment fragment;
    ForumsLoadCallback (ForumSearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onForumsLoaded(ArrayList<Forum> subscribedForums) {
        if (subscribedForums != null && subscribedForums.size() > 0) {
            fragment.loadForums(subscribedForums);
        }
    }

    @Override
    public final void onCachedForums(ArrayList<Forum> recommendForums) { }
}
