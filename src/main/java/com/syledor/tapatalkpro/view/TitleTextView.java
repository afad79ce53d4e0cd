/*
 * Text view for titles that sets its color from the current theme and applies the base class's
 * medium typeface when constructed. setAdapterColor lets list code recolor it, for example for a
 * selected row.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

public class TitleTextView extends BaseTextView {
    private Context context;

    public TitleTextView(Context context) {
        super(context);
        this.context = context;
        applyStyle();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyStyle();
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        applyStyle();
    }

    /**
     * A light theme gets the grey title color from the application resources and any other theme
     * gets white. setTtfType(1) then switches to the medium font.
     */
    private void applyStyle() {
        if (ThemeUtil.isLightTheme(context)) {
            setTextColor(context.getApplicationContext().getResources().getColor(R.color.title_grey_3b));
        } else {
            setTextColor(Color.WHITE);
        }
        paintFlags = getPaintFlags();
        setTtfType(1);
    }

    private int paintFlags;

    /**
     * An unselected row in a non-dark theme gets the topic title color. A dark theme or a selected
     * row both give white.
     */
    public void setAdapterColor(boolean isSelectedItem) {
        if (!ThemeUtil.isDarkTheme(context) && (!isSelectedItem)) {
            setTextColor(context.getResources().getColor(R.color.topictitle_color));
        } else {
            setTextColor(Color.WHITE);
        }
    }
}
