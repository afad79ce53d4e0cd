package com.syledor.tapatalkpro.activity.forum;

import com.syledor.tools.common.BaseActivity;

/**
 * An activity hosting a forum's fragments. The fragments ask it, while preparing their options
 * menu, whether it is refreshing and whether its menu is enabled.
 */
public abstract class ForumHostActivity extends BaseActivity {

    /** Whether the host is reloading its forum content. */
    public abstract boolean isRefreshing();

    /** Whether the fragments' menu items are to be offered. */
    public abstract boolean isMenuEnabled();
}
