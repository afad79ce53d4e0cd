/*
 * Drives endless scrolling for the people list and passes scroll events on to the fragment's
 * scrollStateListener. On each scroll it checks whether the last row of the adapter is on screen.
 * If no request is in flight and paging has not ended, it raises fragment.page, starts the next
 * load and adds the loading footer. Logged-in users with who-online access page through
 * loadWhoOnline. All other users page through the directory with loadOnlineUsers.
 */
package com.syledor.tapatalkpro.forum.home.people;

import android.widget.AbsListView;

import com.syledor.tapatalkpro.activity.forum.feed.ScrollDistanceListener;

final class ListScrollListener extends ScrollDistanceListener {
    final PeopleFragment fragment;

    ListScrollListener(PeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (fragment.scrollStateListener != null) {
            fragment.scrollStateListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int first, int count,
                               int totalVisible) {
        super.onScroll(view, first, count, totalVisible);
        // onScroll gets the first visible position, the visible row count and the adapter's item
        // count. Their sum equals the item count only when the last row is visible: for example,
        // first 15 plus count 5 against a total of 20.
        int lastInScreen = first + count;
        if (fragment.forumStatus.isLogin()) {
            if (fragment.canWhoOnline) {

                // Online paging is bounded by totalCount, taken from the first who-online reply.
                // loadingPage is set before the call so that the many scroll callbacks during one
                // fling cannot start a second request.
                if (lastInScreen == totalVisible && !fragment.loadingPage && fragment.pagedUsers.size() < fragment.totalCount && !fragment.reachedEnd && fragment.forumStatus.isLogin() && !fragment.noMoreGuests) {
                    fragment.loadingPage = true;
                    // The page is raised before loading. WhoOnlineCallback lowers it again when a
                    // load-more comes back empty or fails.
                    fragment.page++;
                    fragment.loadWhoOnline(true);
                    // The count check keeps the footer from being added twice while earlier paging
                    // is still shown.
                    if (fragment.listView.getFooterViewsCount() == 0) {
                        try {
                            fragment.listView.addFooterView(fragment.loadingFooter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Without who-online access, paging uses the directory and is bounded by
                // guestTotal from its first non-empty page, together with the flags
                // GuestUsersCallback sets when the directory runs out.
                if (!fragment.noMoreGuests && !fragment.loadingPage && !fragment.reachedEnd && !fragment.guestLoading &&
                        (lastInScreen == totalVisible && fragment.guestUsers.size() < fragment.guestTotal)) {
                    fragment.loadingPage = true;
                    fragment.page++;
                    fragment.loadOnlineUsers(true);
                    if (fragment.listView.getFooterViewsCount() == 0) {
                        try {
                            fragment.listView.addFooterView(fragment.loadingFooter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Guests page through the directory with the same checks as members who lack
            // who-online access.
            if (!fragment.noMoreGuests && !fragment.loadingPage && !fragment.reachedEnd && !fragment.guestLoading &&
                    (lastInScreen == totalVisible && fragment.guestUsers.size() < fragment.guestTotal)) {
                fragment.loadingPage = true;
                fragment.page++;
                fragment.loadOnlineUsers(true);
                if (fragment.listView.getFooterViewsCount() == 0) {
                    try {
                        fragment.listView.addFooterView(fragment.loadingFooter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reports the inherited scrollOffset together with the fragment's scroll range on every
        // scroll, whether or not a page was requested.
        if (fragment.scrollStateListener != null) {
            fragment.scrollStateListener.onPositionChanged(scrollOffset, fragment.getScrollRange());
        }
    }
}
