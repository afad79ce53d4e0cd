/*
 * A static facade over the app-wide Universal Image Loader and its default DisplayImageOptions,
 * both read from the application object on every call. Every display path ends in displayImage,
 * using either the default options or a copy of them whose loading, empty-URI and failure images
 * are all the given placeholder. The many other names only forward to these. downloadBitmap uses
 * loadImage to get a bitmap without a view, loadCachedBitmap decodes a local file directly, and
 * getEmailAvatarUrl only builds an address.
 */
package com.syledor.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;

import java.io.File;

/**
 * The app's way to show and fetch images: it hands the work to the shared Universal Image Loader
 * of {@link TapatalkApp}, with the app's default display options and, where given, a placeholder
 * shown while loading and when the URL is empty or fails.
 */
public class ImageLoader {

    /** Told when {@link #downloadBitmap} has the bitmap, or has failed. */
    public interface BitmapDownloadListener {
        /**
         * Receives the bitmap from the loader's completion callback.
         */
        void onBitmapDownloaded(Bitmap bitmap);

        /**
         * Receives the default options' failure image, which is null when those options set none.
         */
        void onDownloadFailed(Drawable drawable);
    }

    /**
     * Read on each call, so the application's loader must be set up before any method here is
     * used.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return TapatalkApp.getInstance().imageLoader;
    }

    private static DisplayImageOptions defaultOptions() {
        return TapatalkApp.getInstance().defaultImageOptions;
    }

    private static DisplayImageOptions placeholderOptions(int placeholderResId) {
        // cloneFrom keeps every default setting and overrides only the three images. A new options
        // object is built on each call.
        return new DisplayImageOptions.Builder().cloneFrom(defaultOptions())
                .showImageOnLoading(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .build();
    }

    /**
     * Same as the resource version, but with a ready drawable used for all three images.
     */
    private static DisplayImageOptions placeholderOptions(Drawable placeholder) {
        return new DisplayImageOptions.Builder().cloneFrom(defaultOptions())
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .build();
    }

    /** Shows the image at url in the view, with the default options. */
    public static void display(String url, ImageView imageView) {
        loader().displayImage(url, imageView, defaultOptions());
    }

    /** Shows the image at url in the view, with the drawable resource as placeholder. */
    public static void display(String url, ImageView imageView, int placeholderResId) {
        loader().displayImage(url, imageView, placeholderOptions(placeholderResId));
    }

    /** Shows the image at url in the view, with the drawable as placeholder. */
    public static void display(String url, ImageView imageView, Drawable placeholder) {
        loader().displayImage(url, imageView, placeholderOptions(placeholder));
    }

    public static void displayImage(String url, ImageView imageView, int placeholderResId) {
        display(url, imageView, placeholderResId);
    }

    /** As {@link #display(String, ImageView, int)}, telling the listener how loading went. */
    public static void displayImage(String url, ImageView imageView, int placeholderResId,
                                    ImageLoadingListener listener) {
        // The listener receives the loader's callbacks, and the placeholder still shows while
        // loading and on failure.
        loader().displayImage(url, imageView, placeholderOptions(placeholderResId), listener);
    }

    /** The account side's names for the calls above (ImageDisplayHelper in the account screens). */
    public static void displayImage(String url, ImageView imageView) {
        display(url, imageView);
    }

    public static void displayImageWithPlaceholder(String url, ImageView imageView, int placeholderResId) {
        display(url, imageView, placeholderResId);
    }

    public static void displayImageWithListener(String url, ImageView imageView, int placeholderResId,
                                                ImageLoadingListener listener) {
        displayImage(url, imageView, placeholderResId, listener);
    }

    /**
     * The directory's avatar of the account with this email, sized for the view: GET
     * /api/email_avatar?email=&size= on the directory base address.
     */
    public static String getEmailAvatarUrl(String email, int size) {
        try {
            // A null email is encoded as an empty string. URLEncoder turns a space into "+", so
            // for example "x y" with size 80 gives the base plus
            // "/api/email_avatar?email=x+y&size=80".
            return com.syledor.tools.api.TapatalkApiUrls.getBaseUrl() + "/api/email_avatar?email="
                    + java.net.URLEncoder.encode(email == null ? "" : email, "UTF-8") + "&size=" + size;
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support; this branch only satisfies the
            // checked exception.
            return null;
        }
    }

    /**
     * The caller's options are used as they are, with no placeholder added.
     */
    public static void displayImageWithOptions(String url, ImageView imageView, DisplayImageOptions options) {
        loader().displayImage(url, imageView, options);
    }

    public static void loadImage(String url, ImageView imageView) {
        display(url, imageView);
    }

    public static void loadImage(String url, ImageView imageView, int placeholderResId) {
        display(url, imageView, placeholderResId);
    }

    /** Same as {@link #display(String, ImageView, int)}. */
    public static void a(String url, ImageView imageView, int placeholderResId) {
        display(url, imageView, placeholderResId);
    }

    /** The placeholder may be a drawable or a colour resource. */
    public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderResId) {
        display(url, imageView, placeholderResId);
    }

    /** Shows the image and plays the animation resource on the view once it is in place. */
    public static void loadImageWithAnim(String url, final ImageView imageView, final int animResId) {
        // The animation starts only after a successful load. On failure the view shows the default
        // options' images without animating.
        loader().displayImage(url, imageView, defaultOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), animResId));
            }
        });
    }

    /** The bitmap stored in the file at path, or null when there is none. */
    public static Bitmap loadCachedBitmap(String path) {
        // A null or missing path returns null before decoding, and decodeFile itself returns null
        // for a file it cannot read as an image.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /** Fetches the image at url (through the loader's caches) without showing it. */
    public static void downloadBitmap(String url, final BitmapDownloadListener listener) {
        // No view is involved; the image goes through the loader's caches as the default options
        // allow.
        loader().loadImage(url, defaultOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The listener must not be null, because it is called without a check.
                listener.onBitmapDownloaded(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The failure image is resolved against the application's resources, since there
                // is no view to supply a context.
                listener.onDownloadFailed(defaultOptions().getImageOnFail(
                        TapatalkApp.getInstance().getResources()));
            }
        });
    }
}
