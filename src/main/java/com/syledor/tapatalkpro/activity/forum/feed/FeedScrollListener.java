/*
 * Extends the scroll-distance tracking for a ForumFeedFragment's list: it forwards state changes,
 * and the offset with the fragment's tab index, to the fragment's scroll state listener, and
 * starts loading the next page once the last row comes into view.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.widget.AbsListView;

final class FeedScrollListener extends ScrollDistanceListener
{

    final ForumFeedFragment fragment;

    FeedScrollListener(ForumFeedFragment forumfeedfragment)
    {
        super();
        fragment = forumfeedfragment;
    }

    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        super.onScrollStateChanged(abslistview, i);
        if(fragment.scrollStateListener != null)
            fragment.scrollStateListener.onScrollStateChanged(abslistview, i);
    }

    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        super.onScroll(abslistview, i, j, k);
        // l is one past the last visible position, so it equals k when the last row is on screen;
        // j != k skips lists that fit on screen and l != 1 skips a single visible row. First 10, 8
        // visible, 18 total triggers a load.
        int l = i + j;
        // Reached the bottom of the list: load the next page
        if(l != 1 && j != k && l == k && !fragment.loadingMore && !fragment.reachedEnd)
        {
            // Set before the request so later scroll callbacks do not start duplicate loads;
            // TopicsLoadCallback clears it.
            fragment.loadingMore = true;
            if(fragment.listMode == 1)
            {
                try
                {
                	// Any exception from adding the footer is ignored so the page load still runs.
                	fragment.listView.addFooterView(fragment.loadingFooter);
                }
                catch(Exception exception) { }
                fragment.loadPage(fragment.currentPage);
            }
        }
        if(fragment.scrollStateListener != null)
            fragment.scrollStateListener.onPositionChanged(scrollOffset, fragment.getTabIndex());
    }
}
