/*
 * Receives the recommended forums requested by fetchRecommended and moves the fragment to load
 * state 2. An empty or missing result clears recommendLoaded and falls back to loadForums with
 * notify set, which may show the empty state. A non-empty result fills forumData, redraws the
 * list, and hides the loading and no-data views.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

import com.syledor.tapatalkpro.action.ForumsCallback;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

final class ForumsLoadCallback implements ForumsCallback {
    final FollowingFragment outer;

    ForumsLoadCallback(FollowingFragment function) {
        outer = function;
    }

    @Override
    public void onForumsLoaded(ArrayList<TapatalkForum> forums) {
        outer.loadState = 2;
        if (StringUtil.isEmpty(forums)) {
            outer.recommendLoaded = false;
            outer.loadForums((ArrayList<ForumListItem>) null, true);
        } else {
            outer.recommendLoaded = true;
            outer.forumData.setForums(forums);
            outer.adapter.notifyDataSetChanged();
            outer.loadingView.setVisibility(View.GONE);
            outer.hideNoData();
        }
    }
}
