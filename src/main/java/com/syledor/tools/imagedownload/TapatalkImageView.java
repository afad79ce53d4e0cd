/*
 * Image view that can release its image on demand and adjusts its container on its first global
 * layout. While attached it listens for global layouts: each pass reports the current width to the
 * progress listener, and the first pass switches to FIT_XY and gives the parent wrap-content
 * params. Passes keep checking the drawable until it has an intrinsic size. recycle2 frees a
 * bitmap or GIF, and onDraw swallows drawing errors.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TapatalkImageView extends GifImageView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set only by recycle2 after a bitmap drawable is released, and not reset anywhere in this
     * class.
     */
    public boolean recycled = false;
    /**
     * Becomes true on the first layout pass whose drawable reports both intrinsic sizes; until
     * then each pass may call the recycle listener.
     */
    public boolean sizeResolved;
    private ImageProgressListener layoutChangeListener;
    private boolean scaleTypeApplied;
    private ImageCompleteListener recycleListener;

    public void setOnRecyleListener(ImageCompleteListener recycleListener) {
        this.recycleListener = recycleListener;
    }

    public TapatalkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TapatalkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TapatalkImageView(Context context) {
        this(context, null);
    }

    /**
     * A BitmapDrawable has its bitmap recycled, the image cleared, the recycle listener told and
     * recycled set; a GifDrawable is only recycled, with no callback or flag; other drawables are
     * left as they are.
     */
    public final void recycle2() {
        if (getDrawable() != null) {
            if (getDrawable() instanceof BitmapDrawable) {
                BitmapDrawable oldd = ((BitmapDrawable)getDrawable());
                if (oldd != null) {
                    if (oldd.getBitmap() != null) {
                        oldd.getBitmap().recycle();
                    }
                    oldd = null;
                }
                setImageBitmap(null);

                if (oldd != null) {
                    oldd.setCallback(null);
                }

                if (recycleListener != null) {
                    recycleListener.onComplete();
                }
                recycled = true;
            } else if (getDrawable() instanceof GifDrawable) {
                ((GifDrawable)getDrawable()).recycle();
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An exception while drawing, such as one from a bitmap already recycled by recycle2, is
        // printed and that frame is skipped.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeOnGlobalLayoutListener exists from API 16; older releases only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT < 16) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

    }

    @Override
    public void onGlobalLayout() {
        if (layoutChangeListener != null) {
            layoutChangeListener.onProgress(this.getWidth());
        }
        // Runs once. It switches to FIT_XY and replaces the parent's layout params with
        // WRAP_CONTENT ones of the class its own parent expects; other container classes keep theirs.
        if (!scaleTypeApplied) {

            setScaleType(ScaleType.FIT_XY);
            scaleTypeApplied = true;

            // A parent and grandparent must exist by the first layout; the new params drop any
            // margins, weight or rules the parent had.
            if (getParent().getParent() instanceof FrameLayout) {
                View view = (View)getParent();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
            } else if (getParent().getParent() instanceof LinearLayout) {
                View view = (View)getParent();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                view.setLayoutParams(params);
            } else if (getParent().getParent() instanceof RelativeLayout) {
                View view = (View)getParent();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                view.setLayoutParams(params);
            }
        }

        if (!sizeResolved) {
            Drawable dr = getDrawable();
            // An intrinsic size of -1 means the drawable has none; recycleListener is called here
            // without a null check, so it must be set before such a pass.
            if (dr == null || dr.getIntrinsicHeight() == -1 || dr.getIntrinsicWidth() == -1) {
                recycleListener.onComplete();
            } else {
                sizeResolved = true;
            }
        }
    }

    /**
     * The listener receives the view's width on every global layout pass.
     */
    public void setOnLayoutChangeListener(ImageProgressListener mOnLayoutListener) {
        this.layoutChangeListener = mOnLayoutListener;
    }
}
