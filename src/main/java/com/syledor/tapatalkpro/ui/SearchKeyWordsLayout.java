/*
 * Lays children out in rows like wrapped text. onMeasure lets RelativeLayout measure them, then
 * walks them in order, placing each after the previous one in its row and starting a new row when
 * it would reach the width. Each child's box is stored in childBounds and onLayout applies it
 * directly, so layout depends on a preceding measure pass. The measured height is the bottom of
 * the last child, resolved against the height spec.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;

public class SearchKeyWordsLayout extends RelativeLayout {

    /**
     * Running box of the child being placed; reset at the start of each measure.
     */
    int curLeft, curRight, curTop, curBottom;

    public SearchKeyWordsLayout(Context context) {
        super(context);
    }

    public SearchKeyWordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchKeyWordsLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    // 保存自己的每个View的四点位置
    Hashtable<View, LayoutBounds> childBounds = new Hashtable<View, LayoutBounds>();

    // 用于保存每个View位置信息的内部类
    private class LayoutBounds {

        public int left, top, right, bottom;
    }

    // 在测量完毕后，直接按照测量值摆放每个控件
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A child with no stored box is not positioned; only a log line is written.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View subView = getChildAt(i);
            LayoutBounds bound = childBounds.get(subView);
            if (null != bound) {
                subView.layout(bound.left, bound.top, bound.right, bound.bottom);
            } else {
                Log.i("MyLayout", "error");
            }
        }
    }

    /**
     * Sums the measured widths of the firstCh children just before index lastCh (indices
     * lastCh-firstCh to lastCh-1), recursing one child at a time; returns 0 when firstCh is 0.
     */
    private int sumChildWidths(int firstCh, int lastCh) {
        int res = 0;
        if (firstCh > 0) {
            res = sumChildWidths(firstCh - 1, lastCh - 1)
                    + getChildAt(lastCh - 1).getMeasuredWidth();
        }
        return res;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int myWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        curLeft = curTop = curRight = curBottom = 0;
        int childStart = 0;
        int childEnd = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            LayoutBounds bound = new LayoutBounds();
            View subView = getChildAt(i);
            // childEnd equals i here, so this is the width of the row's earlier children: with
            // widths 100 and 150 before it, the third child starts at 250.
            curLeft = sumChildWidths(childEnd - childStart, childEnd);
            curRight = curLeft + subView.getMeasuredWidth();
            // Reaching exactly the width also wraps: with width 300, a third child 80 wide would
            // end at 330, so it moves to a new row at left 0.
            if (curRight >= myWidth) { // 换行
                childStart = i;
                curLeft = sumChildWidths(childEnd - childStart, childEnd);
                // Rows step down by the new child's height minus 2, so rows of equal height
                // overlap by 2 pixels.
                curTop += getChildAt(i).getMeasuredHeight() - 2;
                curRight = curLeft + subView.getMeasuredWidth();
            }
            curBottom = curTop + subView.getMeasuredHeight();
            bound.left = curLeft;
            bound.top = curTop;
            bound.right = curRight;
            bound.bottom = curBottom;
            childBounds.put(subView, bound);
            childEnd++;
        }
        // Keeps the width chosen by super.onMeasure.
        setMeasuredDimension(getMeasuredWidth(), resolveSize(curBottom, heightMeasureSpec));
    }
}
