/*
 * Receives a list's scroll state changes and its offset paired with a tab index.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.widget.AbsListView;

public abstract interface ScrollStateListener
{
    public abstract void onPositionChanged(int i, int j);

    public abstract void onScrollStateChanged(AbsListView abslistview, int i);
}
