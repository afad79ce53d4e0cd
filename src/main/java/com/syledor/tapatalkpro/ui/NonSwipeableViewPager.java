/*
 * Gates both touch entry points on the swipe flag, so while the flag is false the pager neither
 * takes a drag from its children nor scrolls by itself.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose paging by drag can be switched off (setSwipe(false)), so a drag on a zoomed
 * image pans it instead of turning the page.
 */
public class NonSwipeableViewPager extends ViewPager {

    private boolean swipe = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The flag is checked first, so while it is false ViewPager's own handling is never called
        // and the event stays with the child.
        return swipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipe && super.onTouchEvent(event);
    }
}
