/*
 * Shows or hides the feed fragment's floating action menu, passing true to each call, when the
 * list's scroll callback asks for it.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.view.FabScrollCallback;

final class FloatingMenuListener implements FabScrollCallback {

	final ForumFeedFragment fragment;
    
    FloatingMenuListener(ForumFeedFragment forumfeedfragment) {
        fragment = forumfeedfragment;
    }

    public final void onShow() {
        fragment.floatingMenu.showMenu(true);
    }

    public final void onHide() {
        fragment.floatingMenu.hideMenu(true);
    }
}
