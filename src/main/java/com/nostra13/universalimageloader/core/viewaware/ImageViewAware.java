/*
 * Wraps an ImageView for the image loader. Width and height come first from the ViewAware rules,
 * and only a non-positive result falls back to the view's private maximum-size fields, read by
 * reflection. Scale type is taken from the live ImageView. Drawables and bitmaps are put into the
 * view through the two hooks that ViewAware calls after its main-thread check.
 */
package com.nostra13.universalimageloader.core.viewaware;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.b.d;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import java.lang.reflect.Field;

public final class ImageViewAware extends ViewAware
{
    public ImageViewAware(ImageView imageView)
    {
        super(imageView);
    }

    /**
     * <br />
     * Size computing algorithm (go by steps until get non-zero value):<br />
     * 1) Get the actual drawn <b>getWidth()</b> of the View<br />
     * 2) Get <b>layout_width</b><br />
     * 3) Get <b>maxWidth</b><br />
     */
    @Override
    public final int getWidth()
    {
        int width = super.getWidth();
        // Non-positive covers both an unmeasured view and the negative layout constants. For
        // example, a wrap_content view not yet drawn gets -2 from the superclass; a max width of
        // 300 then gives 300, and a max width out of range gives 0.
        if (width <= 0)
        {
            ImageView imageView = (ImageView) a.get();
            if (imageView != null)
            {
                width = a(imageView, "mMaxWidth");
            }
        }

        return width;
    }

    /**
     * <br />
     * Size computing algorithm (go by steps until get non-zero value):<br />
     * 1) Get the actual drawn <b>getHeight()</b> of the View<br />
     * 2) Get <b>layout_height</b><br />
     * 3) Get <b>maxHeight</b><br />
     */
    @Override
    public final int getHeight()
    {
        int height = super.getHeight();
        if (height <= 0)
        {
            ImageView imageView = (ImageView) a.get();
            if (imageView != null)
            {
                height = a(imageView, "mMaxHeight");
            }
        }

        return height;
    }

    /**
     * 获得Scale的方式
     */
    @Override
    public final ViewScaleType getScaleType()
    {
        // The reference can be cleared at any moment, so it is read once into a local. A collected
        // view falls back to the superclass value, CROP.
        ImageView imageView = (ImageView) a.get();
        if (imageView != null)
        {
            return ViewScaleType.fromImageView(imageView);
        }

        return super.getScaleType();
    }

    @Override protected final void a(Drawable drawable, View view)
    {
        ((ImageView) view).setImageDrawable(drawable);
        // An AnimationDrawable would otherwise show only its first frame.
        if (drawable instanceof AnimationDrawable)
        {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override protected final void a(Bitmap bitmap, View view)
    {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    private static int a(Object objectToDisable, String fieldName)
    {
        try
        {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);

            // The cast unboxes the field's value, so a field of another type throws and is caught
            // below. Only values strictly between zero and Integer.MAX_VALUE count, so
            // Integer.MAX_VALUE, like zero or below, yields 0.
            int value = (Integer) field.get(objectToDisable);
            if (value > 0 && value < Integer.MAX_VALUE)
            {
                return value;
            }
        } catch (Exception e)
        {
            d.a(e);
        }

        return 0;
    }
}
