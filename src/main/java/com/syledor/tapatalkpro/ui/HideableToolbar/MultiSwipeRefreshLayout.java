/*
 * Delegates the scroll-up check to a ScrollChecker set through setCanChildScrollUp, and falls back
 * to SwipeRefreshLayout's own check on its direct child while none is set.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A pull-to-refresh layout whose "can the content scroll up" check is given by the screen, for
 * content that is not its direct child (a list inside other layouts).
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private ScrollChecker scrollChecker;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanChildScrollUp(ScrollChecker scrollChecker) {
        // Passing null restores the default check.
        this.scrollChecker = scrollChecker;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollChecker != null) {
            // Asked on each pull, so the checker must answer for the content's current scroll
            // position.
            return scrollChecker.canChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
