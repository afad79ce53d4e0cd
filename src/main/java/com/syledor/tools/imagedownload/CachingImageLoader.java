package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.d_2;

import java.util.HashMap;

public final class CachingImageLoader extends com.nostra13.universalimageloader.core.f
{
    private static volatile CachingImageLoader instance;
    private HashMap<String, FailReason> failReasons;
    
    public static CachingImageLoader getInstance() {
        if (CachingImageLoader.instance == null) {
            // Double-checked locking; instance is volatile so other threads see it fully
            // constructed.
            synchronized (com.nostra13.universalimageloader.core.f.class) {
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
	
	public final void a(final String url, final com.nostra13.universalimageloader.core.c.a viewAware,
			final d_2 options,
			final com.nostra13.universalimageloader.core.d.a listener,
			final com.nostra13.universalimageloader.core.d.b progressListener) {
		// Precedence is (no cached failure and non-null URL) or no listener. With a listener, a
		// cached failure is replayed instead of loading, and a null URL is reported as failed with
		// the reason stored under null, if any.
		if (failReasons.get(url) == null && url != null || listener == null) {
			super.a(url, viewAware, options, listener, progressListener);
		} else {
			// report the cached failure instead of loading again
			listener.a(url, viewAware.d(), failReasons.get(url));
		}
	}
	
	/**
	 * Clearing lets previously failed URLs load again.
	 */
	public final void clearFailReasons() {
		this.failReasons.clear();
	}
	
	public final void cacheFailReason(final String url, final FailReason reason) {
		this.failReasons.put(url, reason);
	}
}
