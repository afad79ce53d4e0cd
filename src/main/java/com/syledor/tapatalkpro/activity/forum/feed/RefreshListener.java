/*
 * Starts a topic refresh when the user pulls the swipe layout; refreshTopics ignores the pull
 * while one is running.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

final class RefreshListener implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    final ForumFeedFragment fragment;

    RefreshListener(final ForumFeedFragment forumfeedfragment) {
        fragment = forumfeedfragment;
    }

    public void onRefresh() {
        fragment.refreshTopics();
    }
}
