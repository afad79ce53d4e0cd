/*
 * Completion callback for a sub-forum unsubscribe. It reloads the followed list from the stored
 * order and, when the fragment has an activity, asks that activity to refresh.
 */
package com.syledor.tapatalkpro.directory.favforum;

import com.syledor.tapatalkpro.action.ActionCallback4;
import com.syledor.tapatalkpro.bean.ForumListItem;

import java.util.ArrayList;

final class RefreshCallback implements ActionCallback4 {
    final FollowingFragment outer;

    RefreshCallback(FollowingFragment function) {
        outer = function;
    }

    @Override
    public void onComplete() {
        outer.loadForums((ArrayList<ForumListItem>)null, false);
        if (outer.activity != null)
            outer.activity.refresh(true);
    }
}
