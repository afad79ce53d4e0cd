/*
 * A text view for feed card titles that extends TtfTypeTextView and caps its text at two lines,
 * cutting any longer text with a trailing ellipsis.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The title line of a feed card: the medium typeface of the app, at most two lines, ended with an
 * ellipsis when longer.
 */
public class NewTitleTextView extends TtfTypeTextView {

    public NewTitleTextView(Context context) {
        this(context, null);
    }

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(2);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
