package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Listener for image loading process.
 *
 */
public interface ImageLoadingListener
{

    /**
     * Single-argument callback. SimpleImageLoadingListener implements it as a no-op.
     */
    void a(String imageUri);

    /**
     * Is called when an error was occurred during image loading
     *
     * @param imageUri  Image URI
     * @param view      Image view
     * @param failReason {@link FailReason The reason} why image loading has failed
     */
    void onLoadingFailed(String imageUri, View view,FailReason failReason);

    /**
     * Is called when image is loaded successfully.
     *
     * @param imageUri     Image URI
     * @param view         Image view
     * @param loadedImage Bitmap of loaded image
     */
    void onLoadingComplete(String imageUri, View view,Bitmap loadedImage);

    /**
     * Two-argument callback carrying the URI and view. SimpleImageLoadingListener implements it as
     * a no-op.
     */
    void a(String imageUri, View view);
}
