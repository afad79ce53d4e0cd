/*
 * An ImageView that adds no behaviour. Its three constructors pass straight to ImageView's, so it
 * can be created in code or inflated from layout XML.
 */
package com.syledor.tools.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The full-size image of a gallery page (GalleryItemView). */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
