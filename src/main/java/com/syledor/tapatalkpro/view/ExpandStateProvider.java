package com.syledor.tapatalkpro.view;

import android.view.View;

/**
 * The adapter of a SectionTitleListView: tells how a row sits in its group and fills the section
 * header pinned at the top.
 */
public interface ExpandStateProvider {
    /** 0: no header needed, 1: a row inside a group, 2: the last row of a group. */
    int getPositionState(int groupPosition, int childPosition);

    /** Shows the title of that group in the pinned header. */
    void configureHeader(View header, int groupPosition);
}
