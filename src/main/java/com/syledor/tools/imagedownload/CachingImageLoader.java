/*
 * Singleton image loader that keeps a FailReason per URL and answers later requests for a URL with
 * a recorded failure from that record. Failures are stored only through cacheFailReason and
 * dropped all at once by clearFailReasons.
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;

public final class CachingImageLoader extends com.nostra13.universalimageloader.core.ImageLoader
{
    private static volatile CachingImageLoader instance;
    private HashMap<String, FailReason> failReasons;
    
    public static CachingImageLoader getInstance() {
        // Double-checked locking on the volatile field, locking on the parent ImageLoader class
        // object.
        if (CachingImageLoader.instance == null) {
            synchronized (com.nostra13.universalimageloader.core.ImageLoader.class) {
                if (CachingImageLoader.instance == null) {
                	CachingImageLoader.instance = new CachingImageLoader();
                }
            }
        }
        return CachingImageLoader.instance;
    }
    

	private CachingImageLoader() {
		if (failReasons == null) {
			failReasons = new HashMap<String, FailReason>();
		}
	}
	
	public final void displayImage(final String url, final com.nostra13.universalimageloader.core.imageaware.ImageAware viewAware,
			final DisplayImageOptions options,
			final com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener,
			final com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener progressListener) {
		// && binds tighter than ||: a load starts when the URL is non-null with no recorded
		// failure, or when there is no listener to report to; a URL with a recorded failure and a
		// listener gets onLoadingFailed instead.
		if (failReasons.get(url) == null && url != null || listener == null) {
			super.displayImage(url, viewAware, options, listener, progressListener);
		} else {
			// report the cached failure instead of loading again
			listener.onLoadingFailed(url, viewAware.getWrappedView(), failReasons.get(url));
		}
	}
	
	public final void clearFailReasons() {
		this.failReasons.clear();
	}
	
	public final void cacheFailReason(final String url, final FailReason reason) {
		this.failReasons.put(url, reason);
	}
}
