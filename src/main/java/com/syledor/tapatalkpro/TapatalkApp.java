/*
 * Stores itself as the static instance in onCreate and builds the shared image objects there.
 * These are the display options, the image loader configured with them, its disk cache, and the
 * file and GIF helpers that share that cache. Other code reaches them through getInstance() or
 * a(), which return null before onCreate has run. Tracker objects are created on demand and kept
 * per tracking id.
 */
package com.syledor.tapatalkpro;

import android.app.Application;

import com.google.android.gms.analytics.k;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ImageFileCache;
import com.syledor.tools.imagedownload.GifLoader;
import com.syledor.tools.imagedownload.ImageLoaderSettings;

import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawableBuilder;

/**
 * The application: holds the shared image loader and its options, the analytics tracker and the
 * forum whose images are being fetched.
 */
public class TapatalkApp extends Application {

    public static final String appId = "4";
    public static final String appKey = "forumclient";
    public static final String appVersion = "1";
    public static final String databaseName = "tapatalk.db";
    public static final String databaseVersion = "1";

    private static final String DEFAULT_TRACKING_ID = "UA-APP";

    private static TapatalkApp instance;

    public ImageLoader imageLoader;
    public DisplayImageOptions defaultImageOptions;
    public DisplayImageOptions displayOptions;
    /** 0 full width, 1 three quarters, 2 half: how large inline images are shown. */
    public int imageSizeMode = 0;
    /** The image loader's disk cache, and the loaded images' files by address (one cache). */
    public DiskCache diskCache;
    public ImageFileCache imageCache;
    public ImageFileCache fileCache;
    /** Animated drawables of cached GIF files. */
    public GifLoader gifLoader;
    public GifLoader drawableLoader;
    public GifDrawableBuilder gifDrawableBuilder;
    private ForumStatus forumStatus;
    private final HashMap<String, k> trackers = new HashMap<String, k>();

    public static TapatalkApp getInstance() {
        return instance;
    }

    public static TapatalkApp a() {
        return getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Built before the loader so the configuration can take them as its defaults.
        // displayOptions starts as this same object.
        defaultImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        displayOptions = defaultImageOptions;
        imageLoader = new ImageLoaderSettings();
        // The disk cache is read only after init, which sets up the configuration it comes from.
        imageLoader.init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultImageOptions).build());
        diskCache = imageLoader.getDiskCache();
        imageCache = new ImageFileCache(diskCache);
        // Both names refer to one ImageFileCache over the loader's disk cache, just as gifLoader
        // and drawableLoader refer to one GifLoader.
        fileCache = imageCache;
        gifLoader = new GifLoader();
        drawableLoader = gifLoader;
        gifDrawableBuilder = new GifDrawableBuilder();
    }

    /** The app's own analytics tracker. */
    public k getDefaultTracker() {
        return getTracker(DEFAULT_TRACKING_ID);
    }

    /** One tracker per tracking id (a rebranded forum may bring its own), made on first use. */
    public synchronized k getTracker(String trackingId) {
        k tracker = trackers.get(trackingId);
        if (tracker == null) {
            tracker = new k(trackingId);
            trackers.put(trackingId, tracker);
        }
        return tracker;
    }

    /** The forum whose session the image downloads go out with. */
    public void setForumStatus(ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
    }
}
