package com.syledor.tapatalkpro.forum.pm;

import com.syledor.tools.common.BaseActivity;

/** A private message's screen, opened with the message and its forum in the extras. */
public class PMContentActivity extends BaseActivity {
    /** The image loader and options the images in this screen's message use (null: the app's). */
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
}
