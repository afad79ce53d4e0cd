// Stand-in for the BadgeView widget library (com.jauker.widget.BadgeView, not served): a TextView
// drawn on a rounded, coloured background; only the members the app calls.
package com.jauker.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        // No styling here; the library's constructor also sets text style, padding and a default
        // background.
        super(context, attrs);
    }

    /** Gives the badge a background of that colour with corners of that radius in dip. */
    public void setBackground(int dipRadius, int badgeColor) {
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipRadius,
                getResources().getDisplayMetrics());
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        background.setColor(badgeColor);
        setBackgroundDrawable(background);
    }
}
