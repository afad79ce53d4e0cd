package com.syledor.tapatalkpro.forum.thread;

import com.syledor.tools.common.BaseActivity;

/** A thread's screen, opened with the topic and its forum in the extras. */
public class ThreadActivity extends BaseActivity {
}
