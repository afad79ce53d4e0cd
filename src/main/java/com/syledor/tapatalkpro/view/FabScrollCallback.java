/*
 * Two-method listener through which scroll direction drives the floating menu's visibility.
 */
package com.syledor.tapatalkpro.view;

/**
 * Told by {@link FloatingActionMenu#attachToListView} when the list scroll calls for the floating
 * menu to be shown (scrolling up) or hidden (scrolling down).
 */
public interface FabScrollCallback {

    void onShow();

    void onHide();
}
