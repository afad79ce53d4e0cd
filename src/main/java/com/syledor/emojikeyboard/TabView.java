/*
 * A tab label for TabPageIndicator that holds its position and limits its width to the indicator's
 * maxTabWidth.
 */
package com.syledor.emojikeyboard;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

final class TabView extends TextView {
    int index;

    final TabPageIndicator indicator;
    
    public TabView(TabPageIndicator indicator, Context context) {
        super(context, null);
        this.indicator=indicator;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         // The tab is measured normally first, then measured again at exactly the cap if a
         // positive cap is exceeded; a cap of zero or less means no limit.
         if ((this.indicator.maxTabWidth > 0) && (getMeasuredWidth() > this.indicator.maxTabWidth))
             super.onMeasure(View.MeasureSpec.makeMeasureSpec(this.indicator.maxTabWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
     }

    public final int getIndex()
    {
        return this.index;
    }
}
