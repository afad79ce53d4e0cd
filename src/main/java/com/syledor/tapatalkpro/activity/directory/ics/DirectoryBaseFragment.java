package com.syledor.tapatalkpro.activity.directory.ics;

import com.syledor.tapatalkpro.activity.forum.feed.ScrollStateListener;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;

/**
 * Base of the fragments shown as tabs of a pager (the forum home tabs, the account screen's
 * pages): each knows its title and its position in the pager, and reports its list's scrolling to
 * the host through the scroll state listener.
 */
public class DirectoryBaseFragment extends ThemedFragment {

    /** Told of scroll offsets, with this tab's position; set by the pager adapter. */
    public ScrollStateListener scrollStateListener;

    private String tabTitle;
    private int tabPosition;

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    /** The title shown on the tab strip. */
    public String getTitle() {
        return tabTitle;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public int getTabIndex() {
        return getTabPosition();
    }

    public int getScrollRange() {
        return getTabPosition();
    }

    public void setScrollStateListener(ScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    /** Reloads the tab's content; the tabs that load data override it. */
    public void refresh() {
    }

    /** Same as {@link #refresh()}, under the name the topic tabs use. */
    public void refreshTopics() {
        refresh();
    }
}
