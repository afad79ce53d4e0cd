/*
 * Completion callback that does nothing, passed to the sub-forum unsubscribe call when no
 * follow-up refresh is wanted.
 */
package com.syledor.tapatalkpro.directory.favforum;

import com.syledor.tapatalkpro.action.ActionCallback4;

final class EmptyCallback implements ActionCallback4 {
    final FollowingFragment outer;

    EmptyCallback(FollowingFragment function) {
        outer = function;
    }

    @Override
    public void onComplete() {
    }
}
