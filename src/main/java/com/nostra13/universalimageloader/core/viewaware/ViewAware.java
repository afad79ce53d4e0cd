/*
 * Holds a View only through a weak reference, so a pending image load does not keep the view
 * alive. Size, scale type and identity are answered from whatever the reference still yields. An
 * image can be set only on the main thread and only while the view exists. The call into the view
 * itself is left to the subclass hooks, so each widget type decides how an image is applied.
 */
package com.nostra13.universalimageloader.core.viewaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.b.d;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Wrapper for Android View. Keeps weak reference of View to prevent memory leaks.
 *
 */
public abstract class ViewAware implements ImageAware
{

    /**
     * Cleared by the garbage collector once nothing else holds the view; after that, every getter
     * falls back to a default.
     */
    protected Reference<View> a;

    /**
     * Set to true by the constructor. While it is true, the drawn size is tried before the layout
     * parameters.
     */
    protected boolean b;


    public ViewAware(View view)
    {
        this(view, true);
    }

    private ViewAware(View view, boolean useActualSize)
    {
        if (view == null)
        {
            throw new IllegalArgumentException("view must not be null");
        }

        this.a = new WeakReference<>(view);
        this.b = true;
    }


    /**
     * 获取包装的View的宽度：布局宽度不是wrap_content时先取实际绘制的宽度，不大于0时取布局参数中的宽度；
     * View已被回收时返回0。
     */
    @Override public int getWidth()
    {
        int width = 0;
        View view = a.get();
        if (view != null)
        {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            // Wrap_content views skip the drawn size. With match_parent (-1) on a view not yet
            // laid out, getWidth() reads 0 and the method then falls through to return -1, so
            // results can be negative.
            if (b && params != null && params.width != ViewGroup.LayoutParams.WRAP_CONTENT)
            {
                width = view.getWidth();
            }
            if (width <= 0 && params != null)
            {
                width = params.width;
            }
        }
        return width;
    }

    /**
     * Same steps as getWidth, applied to the height and its layout parameter.
     */
    @Override public int getHeight()
    {
        int height = 0;
        View view = a.get();
        if (view != null)
        {
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (b && params != null && params.height != ViewGroup.LayoutParams.WRAP_CONTENT)
            {
                height = view.getHeight();
            }
            if (height <= 0 && params != null)
            {
                height = params.height;
            }
        }
        return height;
    }

    @Override public ViewScaleType getScaleType()
    {
        return ViewScaleType.CROP;
    }

    @Override public View getWrappedView()
    {
        return a.get();
    }


    @Override public final boolean isCollected()
    {
        return a.get() == null;
    }

    @Override
    public final int getId()
    {
        View view = a.get();
        // Uses the view's hash while the view exists. Once the view is collected, the wrapper's
        // own identity hash is returned instead, so one wrapper's id can change over its life.
        return view == null ? super.hashCode() : view.hashCode();
    }

    @Override public final boolean setImageDrawable(Drawable drawable)
    {
        // Comparing loopers detects the main thread. A call from any other thread, or one made
        // after the view is collected, returns false and leaves the view untouched.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            View view = a.get();
            if (view != null)
            {
                a(drawable, view);
                return true;
            }
        } else
        {
            d.c("Can't set a drawable into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    @Override public final boolean setImageBitmap(Bitmap bitmap)
    {
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            View view = a.get();
            if (view != null)
            {
                a(bitmap, view);
                return true;
            }
        } else
        {
            d.c("Can't set a bitmap into view. You should call ImageLoader on UI thread for it.");
        }
        return false;
    }

    protected abstract void a(Drawable drawable, View view);

    protected abstract void a(Bitmap bitmap, View view);
}
