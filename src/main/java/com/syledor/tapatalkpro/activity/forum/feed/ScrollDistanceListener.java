/*
 * Keeps a running scrollOffset in pixels by comparing the first visible child's top or bottom
 * between callbacks. The touch-scroll state records that child's position and height as a
 * baseline, each onScroll adds the step's movement and moves the baseline, and the idle state
 * stops tracking. Fling (state 2) leaves tracking on, so flings still count, and scrolling down
 * the list makes the offset more negative.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tracks how far the list has been scrolled while the user drags it.
 */
public class ScrollDistanceListener
    implements android.widget.AbsListView.OnScrollListener {

    int lastFirstVisible;
    int lastTop;
    int lastBottom;
    int itemHeight;
    public int scrollOffset;
    boolean scrolling;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An empty list has no child to take a baseline from, so state changes are ignored.
		if(view.getCount() == 0)
			return;
		switch (scrollState)
        {
        case 0:
            scrolling = false;
            break;

        case 1:
            View child = view.getChildAt(0);
            lastFirstVisible = view.getFirstVisiblePosition();
            lastTop = child.getTop();
            lastBottom = child.getBottom();
            itemHeight = child.getHeight();
            scrolling = true;
            break;

        default:
            break;
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(totalItemCount == 0)
            return;
        if(scrolling)
        {
            View child = view.getChildAt(0);
            if(child != null)
            {
                int i = child.getTop();
                int j = child.getBottom();
                int k = child.getHeight();
                int i1;
                // When a later item becomes first, the old one has left the top, so the stored top
                // moves down one item height first; lastTop -80, itemHeight 100, new top -10 gives
                // lastTop 20 and a step of -30.
                if(firstVisibleItem > lastFirstVisible)
                {
                    lastTop += itemHeight;
                    i1 = i - lastTop;
                } else
                {
                    // Scrolling back to an earlier first item measures from the bottom instead,
                    // moving the stored bottom up one item height.
                    if(firstVisibleItem < lastFirstVisible)
                        lastBottom -= itemHeight;
                    i1 = j - lastBottom;
                }
                scrollOffset += i1;
                // At the very top the offset is reset to 0, so error from items of differing
                // heights does not remain.
                if(firstVisibleItem == 0 && i == 0)
                    scrollOffset = 0;
                lastTop = i;
                lastBottom = j;
                itemHeight = k;
                lastFirstVisible = firstVisibleItem;
            }
        }
	}

}
