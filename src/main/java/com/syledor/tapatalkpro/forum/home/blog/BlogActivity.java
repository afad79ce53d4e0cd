/*
 * Declares a screen whose only own state is a public image loader and its display options, both
 * null until something assigns them.
 */
package com.syledor.tapatalkpro.forum.home.blog;

import com.syledor.tools.common.BaseActivity;

/** A blog entry's screen, opened with the blog and its forum in the extras. */
public class BlogActivity extends BaseActivity {
    /** The image loader and options the images in this screen's content use (null: the app's). */
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
}
