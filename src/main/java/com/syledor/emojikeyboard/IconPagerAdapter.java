/*
 * Lets TabPageIndicator put an icon on each tab; a non-zero id from getIconResId replaces the page
 * title.
 */
package com.syledor.emojikeyboard;

/**
 * A pager adapter whose pages each show as an icon tab in a TabPageIndicator.
 */
public interface IconPagerAdapter {
    /** The drawable of the tab of the page at index. */
    int getIconResId(int index);

    int getCount();
}
