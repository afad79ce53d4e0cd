package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tools.common.BaseActivity;

/** A conversation's screen (forum private conversations), opened with the conversation and its forum in the extras. */
public class ConverSationActivity extends BaseActivity {
    /** The image loader and options the images in this screen's messages use (null: the app's). */
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    public com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
}
