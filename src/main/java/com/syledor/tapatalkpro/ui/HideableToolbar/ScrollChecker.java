/*
 * Implemented by the screen and handed to MultiSwipeRefreshLayout.setCanChildScrollUp.
 */
package com.syledor.tapatalkpro.ui.HideableToolbar;

/**
 * Tells a {@link MultiSwipeRefreshLayout} whether its content can still scroll up, in which case a
 * downward pull scrolls the content instead of starting a refresh.
 */
public interface ScrollChecker {

    boolean canChildScrollUp();
}
