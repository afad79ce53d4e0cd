/*
 * A circular progress ring. It first draws a full circle with the track paint, then an arc with
 * the ring paint that starts at the top, runs clockwise and covers the stored percent. setPercent
 * clamps the value and asks for a redraw.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn over an image while it uploads or loads: the arc covers the percent done (0 to 100).
 */
public class RingProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percent;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke width of 3 dp converted to pixels, shared by both paints.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x55FFFFFF);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.WHITE);
    }

    public void setPercent(float percent) {
        // Clamped into 0 to 100; for example, 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke is not clipped at the view's
        // edges.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // Minus 90 degrees puts the start at twelve o'clock, and the sweep is 3.6 degrees per
        // percent; for example, 25 percent sweeps 90 degrees, a quarter of the ring.
        canvas.drawArc(bounds, -90, 360 * percent / 100f, false, ringPaint);
    }
}
