/*
 * A lazily created singleton with no state of its own. It fetches the app-wide ImageLoader from
 * TapatalkApp on every call, so it always uses whatever loader the app holds. Both load overloads
 * hand straight to displayImage, one with a progress listener and one without, so the loading and
 * the listener callbacks follow the library's usual path.
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.syledor.tapatalkpro.TapatalkApp;

/**
 * Loads the chat's images through the app's image loader (TapatalkApp.imageLoader), telling the
 * listeners how it goes; an address that failed is dropped from the caches, so the next display
 * fetches it again.
 */
public final class ImageDownloader {
    private static ImageDownloader instance;

    private ImageDownloader() {
    }

    /**
     * Synchronized so that two threads making the first call at once still share one instance.
     */
    public static synchronized ImageDownloader getInstance() {
        if (instance == null) {
            instance = new ImageDownloader();
        }
        return instance;
    }

    private static ImageLoader loader() {
        return TapatalkApp.getInstance().imageLoader;
    }

    public void load(String uri, ImageAware imageAware, DisplayImageOptions options,
                     ImageLoadingListener listener) {
        loader().displayImage(uri, imageAware, options, listener);
    }

    public void load(String uri, ImageAware imageAware, DisplayImageOptions options,
                     ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        loader().displayImage(uri, imageAware, options, listener, progressListener);
    }

    /**
     * The uri is removed from the memory cache and then from the disk cache, and no reload starts
     * here. A null failReason is logged as null; otherwise its type is logged.
     */
    public void reportError(String uri, FailReason failReason) {
        ImageLoader loader = loader();
        MemoryCacheUtils.removeFromCache(uri, loader.getMemoryCache());
        DiskCacheUtils.removeFromCache(uri, loader.getDiskCache());
        L.w("image failed: %s (%s)", uri, failReason == null ? null : failReason.getType());
    }
}
