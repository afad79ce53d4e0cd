package com.syledor.tools;

import android.widget.BaseAdapter;

import com.syledor.tools.common.BaseActivity;

/**
 * A page of a pager host (the forum home) whose list the host may ask for, and which the host
 * attaches to itself once it is shown.
 */
public interface ScrollListener {

    /** The adapter of the page's list, or null when the page holds no list of its own. */
    BaseAdapter getListAdapter();

    /** Ties the page to its host activity and readies the host's action bar for it. */
    void attachActivity(BaseActivity activity);
}
