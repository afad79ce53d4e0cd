/*
 * A plain TextView for feed card preview text that caps itself at three lines and cuts any longer
 * text with a trailing ellipsis, set in the constructor.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The short content (preview text) of a feed card: at most three lines, ended with an ellipsis.
 */
public class ShortContentView extends TextView {

    public ShortContentView(Context context) {
        this(context, null);
    }

    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(3);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
