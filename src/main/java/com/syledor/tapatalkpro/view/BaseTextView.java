/*
 * A subclass of TtfTypeTextView that only forwards the three standard view constructors, so
 * layouts and code can create it like any other text view.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the project's styled text views: a {@link TtfTypeTextView}, so the subclasses get its
 * typefaces and font-size handling.
 */
public class BaseTextView extends TtfTypeTextView {

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
