/*
 * A GridView subclass that adds nothing but a constructor passing context, attributes and default
 * style straight to GridView.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The grid that scrolls under the hideable toolbar (see MultiScrollHeaderGridView).
 */
public class HeaderGridView extends GridView {

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
