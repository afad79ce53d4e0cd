/*
 * Sets white, centred, 16 sp text reading NEXT in the constructor, overriding XML values for
 * those, and ties its opacity to the enabled state.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The "next" button at the foot of the onboarding screens; it is dimmed while disabled.
 */
public class ObNextBtnView extends TextView {

    public ObNextBtnView(Context context) {
        this(context, null);
    }

    public ObNextBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(16);
        setText("NEXT");
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is drawn at 0.5 alpha, and enabling it again restores full opacity.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
