/*
 * Swipe-down handler that runs PeopleFragment.refresh, which ignores the gesture while a page
 * request is still loading.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.support.v4.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PeopleFragment fragment;

    RefreshListener(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.refresh();
    }
}
