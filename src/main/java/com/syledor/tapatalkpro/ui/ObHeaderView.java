/*
 * Sets centred gravity and a 24 sp text size after the superclass reads the XML attributes, so XML
 * values for those two are overridden.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The large centred title at the top of the sign-up and sign-in screens.
 */
public class ObHeaderView extends TextView {

    public ObHeaderView(Context context) {
        this(context, null);
    }

    public ObHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }
}
