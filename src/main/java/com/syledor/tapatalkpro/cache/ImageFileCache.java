package com.syledor.tapatalkpro.cache;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

/** The files of loaded images, by image address: Universal Image Loader's disk cache. */
public class ImageFileCache {

    private final DiskCache diskCache;

    public ImageFileCache(DiskCache diskCache) {
        this.diskCache = diskCache;
    }

    /** The cached file of the image at url, or null when it has not been loaded. */
    public File getFile(String url) {
        if (url == null) {
            return null;
        }
        File file = diskCache.get(url);
        return file != null && file.exists() ? file : null;
    }

    public boolean isCached(String url) {
        return getFile(url) != null;
    }
}
