/*
 * Handles the two actions of the feed's login card: one passes action 1027 to MenuActionHelper,
 * the other removes the card from the list's headers.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.forum.home.OnActionClickListener;
import com.syledor.tapatalkpro.ics.slidingMenu.MenuActionHelper;

final class CardLoginListener implements OnActionClickListener {

    final ForumFeedFragment fragment;
    
    CardLoginListener(ForumFeedFragment forumfeedfragment) {
        fragment = forumfeedfragment;
    }

    public final void onLoginOrRegisterClick() {
        MenuActionHelper.handleMenuAction(fragment.activity, 1027);
    }

    public final void onCancelClick() {
        fragment.listView.removeHeaderView(fragment.loginCard);
    }
}
