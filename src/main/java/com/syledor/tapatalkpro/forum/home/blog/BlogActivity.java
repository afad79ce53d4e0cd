package com.syledor.tapatalkpro.forum.home.blog;

import com.syledor.tools.common.BaseActivity;

/** A blog entry's screen, opened with the blog and its forum in the extras. */
public class BlogActivity extends BaseActivity {
}
