package com.syledor.tapatalkpro.ics.slidingMenu;

import com.syledor.tools.common.BaseActivity;

/** A forum's own screen, opened with the forum in its extras. */
public class SlidingMenuActivity extends BaseActivity {
}
