package com.syledor.tapatalkpro.activity;

import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * The attribute sets that the project's custom views read from their layout XML (res/values/attrs.xml).
 */
public class StyleableAttrs {

    /** insetForeground: the drawable painted into the system window insets. */
    public static final int[] ScrimInsetsView = R.styleable.ScrimInsetsView;

    /** loadingStyle: which of the loading layouts (0 to 3) is shown. */
    public static final int[] TapaTalkLoading = R.styleable.TapaTalkLoading;

    /** type: "forum_logo" or the avatar layout. */
    public static final int[] GifImageView = R.styleable.GifImageView;

    /** type, as read by the three-argument GifImageView constructor. */
    public static final int[] DragSortListView = R.styleable.DragSortListView;
}
