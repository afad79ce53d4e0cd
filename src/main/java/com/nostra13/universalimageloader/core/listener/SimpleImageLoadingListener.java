package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Simple listener of image loading process. Consists of all methods of {@link ImageLoadingListener} - but all methods
 * are implemented (empty implementation), so it's needed only override those methods that are necessary.
 *
 */
public class SimpleImageLoadingListener implements ImageLoadingListener
{
    /**
     * Every callback is a no-op, so subclasses override only the events they need.
     */
    @Override
    public void a(String imageUri)
    {
        //no op
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,FailReason failReason)
    {
        //no op
    }

    @Override
    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage)
    {
        //no op
    }

    /**
     * No-op for the two-argument callback. Override it to react to that event.
     */
    @Override
    public void a(String imageUri, View view)
    {
        //no op
    }
}
