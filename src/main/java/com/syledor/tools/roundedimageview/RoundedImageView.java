/*
 * Clips the ImageView's normal drawing to a path that is rebuilt on every onDraw from the padded
 * content box, so the shape follows changes to size and padding without extra bookkeeping. The
 * setters only store the shape and call invalidate. The Path and RectF are fields reused across
 * draws rather than allocated on each frame.
 */
package com.syledor.tools.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image inside an oval or a rectangle with rounded corners, as set by
 * {@link #setOval(boolean)} and {@link #setCornerRadius(float)}. With neither set it draws like a
 * plain ImageView.
 */
public class RoundedImageView extends ImageView {

    private boolean oval;
    private float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Draws the image inside the oval that fills the view (a circle for a square view). */
    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    /** Corner radius in pixels; used when the view is not oval. */
    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    /** Corner radius given as a dimension resource. */
    public void setCornerRadius(int dimenResId) {
        setCornerRadius(getResources().getDimension(dimenResId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of 0 or less with oval off means no clipping at all, so a negative radius acts
        // like 0.
        if (!oval && cornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Padding stays outside the clip: a 100x100 view with 10px padding clips to the 80x80 box
        // from (10,10) to (90,90).
        clipRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(clipRect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The canvas is saved before clipPath and restored after drawing, so the clip does not
        // stay on the canvas for whatever is drawn after this view.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
