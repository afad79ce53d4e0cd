/*
 * Paints a drawable over the system-window insets around its children. fitSystemWindows stores a
 * copy of the insets and turns drawing on when a drawable exists. draw then fills four edge strips
 * after the normal content. The drawable comes from index 0 of the ScrimInsetsView styleable, and
 * it is registered as the view's drawable callback only while the view is attached to a window.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.syledor.tapatalkpro.activity.StyleableAttrs;

/**
 * A layout that draws something in the insets passed to {@link #fitSystemWindows(Rect)}, i.e. the
 * area above UI chrome (status and navigation bars, overlay action bars).
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    private Drawable insetBackground;
    private Rect tempInsetRect = new Rect();
    private Rect insets;
    private OnInsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context) {
        super(context);

        initAttributes(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ScrimInsetsView, defStyle,
                                                      0);

        if (a != null) {
            insetBackground = a.getDrawable(0);

            a.recycle();
            // Drawing stays off until insets arrive, and then fitSystemWindows enables it only if
            // a drawable was found.
            setWillNotDraw(true);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The Rect is copied, so a later change to the caller's Rect does not alter what draw
        // uses.
        this.insets = new Rect(insets);
        setWillNotDraw(insetBackground == null);
        ViewCompat.postInvalidateOnAnimation(this);
        // Returning true marks the insets as consumed, so the framework does not go on to apply
        // them to children.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        if (insets != null) {
            if (insetBackground != null){
                int sc = canvas.save();
                // Translating by the scroll offset keeps the strips on the visible edges even when
                // the content is scrolled.
                canvas.translate(getScrollX(), getScrollY());
                // Top
                tempInsetRect.set(0, 0, width, insets.top);
                insetBackground.setBounds(tempInsetRect);
                insetBackground.draw(canvas);
                // Bottom
                tempInsetRect.set(0, height - insets.bottom, width, height);
                insetBackground.setBounds(tempInsetRect);
                insetBackground.draw(canvas);
                // left
                tempInsetRect.set(0, insets.top, insets.left, height - insets.bottom);
                insetBackground.setBounds(tempInsetRect);
                insetBackground.draw(canvas);
                // right
                tempInsetRect.set(width - insets.right, insets.top, width, height - insets.bottom);
                insetBackground.setBounds(tempInsetRect);
                insetBackground.draw(canvas);
                canvas.restoreToCount(sc);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering the view as the drawable's callback lets a changing drawable request redraws
        // of this view. onDetachedFromWindow clears it again, so the registration lasts only while
        // attached.
        if (insetBackground != null)
            insetBackground.setCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (insetBackground != null)
            insetBackground.setCallback(null);
    }

    public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
        this.insetsCallback = onInsetsCallback;
    }
}
