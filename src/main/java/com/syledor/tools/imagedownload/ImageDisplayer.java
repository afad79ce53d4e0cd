/*
 * A BitmapDisplayer that puts the bitmap directly on the ImageAware with no animation or change.
 * It ignores loadedFrom, so memory, disk and network loads look the same.
 */
package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Puts the loaded bitmap into the view as it is, wherever it came from. */
public class ImageDisplayer implements BitmapDisplayer {
    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(bitmap);
    }
}
