/*
 * One gallery page showing a single image with a progress bar, a broken-image icon and a
 * GIF-capable thumbnail view from the inflated layout. The constructor first checks the disk cache
 * for localPath: a still image is decoded at once as a screen-width preview, while a cached GIF
 * replaces imageUrl so the main load uses that file. It then loads imageUrl through the gallery
 * activity's loader. The listener toggles the progress and broken views, records the decoded size
 * and file type, and shows either an animated GifDrawable or the bitmap in photoView.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.ImageCacheKeys;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.ImageItem;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.gallery.PhotoView;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GalleryItemView extends FrameLayout {

    public PhotoView photoView;
    public String imageUrl;
    public ImageItem imageItem;
    public int position;
    /**
     * Stays empty until detectFileType fills it from the cached file.
     */
    public String fileType = "";

    /**
     * Starts from element 1 of getScreenSize and is replaced by the decoded width once loading
     * completes; imageHeight stays 0 until then.
     */
    public int imageWidth = 0;
    public int imageHeight = 0;

    public View progressBar;
    public GifImageView thumbnailView;
    ImageView brokenImageView;

    private String localPath;
    private LayoutInflater inflater;
    private Context context;
    private View rootView;
    private SyledorGalleryActivity galleryActivity;
    private DisplayImageOptions displayOptions;

    public GalleryItemView(Context context, String imageUrl, int position, ImageItem imageItem,
            SyledorGalleryActivity galleryActivity, String localPath) {
        super(context);
        this.context = context;
        this.imageUrl = imageUrl;
        this.position = position;
        this.imageItem = imageItem;
        this.galleryActivity = galleryActivity;
        this.localPath = localPath;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.gallery_item, this);
        photoView = (PhotoView)rootView.findViewById(R.id.gp_view);
        progressBar = rootView.findViewById(R.id.pb_progress);
        brokenImageView = (ImageView)rootView.findViewById(R.id.iv_broken);
        brokenImageView.setImageResource(ThemeUtil.getDrawableResId("image_broken", this.context));
        thumbnailView = (GifImageView)rootView.findViewById(R.id.thumbnail_imageview);
        // Results are cached in memory and on disk, subsampled by an integer factor, rotated per
        // EXIF data and shown through ImageDisplayer.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).displayer(new ImageDisplayer()).build();

        imageWidth = StringUtil.getScreenSize((Activity)this.context)[1];

        if (this.localPath != null) {
            File imageFile = TapatalkApp.getInstance().diskCache.get(this.localPath);
            if (imageFile != null && imageFile.exists()) {
                this.fileType = detectFileType(imageFile);
                // A still image gets an immediate preview from the cache; a GIF instead becomes
                // the URL of the main load so it can be animated when that load completes.
                if (!ImageCacheKeys.TYPE_GIF.equals(fileType)) {
                    Bitmap bitmap = this.galleryActivity.imageLoader.loadImageSync(this.localPath);
                    if (bitmap != null) {
                        int w = StringUtil.getScreenSize((Activity)this.context)[0];
                        int h = StringUtil.getScreenSize((Activity)this.context)[1];
                        // One factor scales the bitmap to screen width and keeps its aspect ratio:
                        // with w = 1080 and a 540 x 2000 bitmap the factor is 2.0 and the height
                        // 4000, taller than a 1920 screen, so it is matrix-scaled from the
                        // top-left; a 540 x 600 bitmap gives height 1200 and is resized to 1080 x
                        // 1200 instead.
                        float scaleW = w * 1.0f / bitmap.getWidth();
                        float scaleH = scaleW;
                        int height = (int)(bitmap.getHeight() * scaleH);

                        if (height > h) {
                            thumbnailView.setImageBitmap(bitmap);
                            Drawable dawable = thumbnailView.getDrawable();
                            if (dawable != null) {

                                // setImageMatrix only takes effect under the MATRIX scale type.
                                thumbnailView.setScaleType(ImageView.ScaleType.MATRIX);
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleW, scaleH, 0, 0);
                                matrix.postTranslate(0, 0);
                                thumbnailView.setImageMatrix(matrix);
                            }
                        } else {
                            // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the source bitmap,
                            // so only the returned bitmap may be used afterwards.
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, height,
                                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            thumbnailView.setImageBitmap(bitmap);
                        }
                        thumbnailView.setVisibility(View.VISIBLE);
                        // The progress bar stays over the preview until the full load completes or
                        // fails.
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.imageUrl = this.localPath;
                }
            }
        }
        // No URL and no cached GIF path means there is nothing to load, so the broken icon is
        // shown at once.
        if (StringUtil.isEmpty(this.imageUrl)) {
            brokenImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            // strip trailing size parameters from local file urls
            if (this.imageUrl.startsWith("file")) {
                this.imageUrl = this.imageUrl.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
            }

            this.galleryActivity.imageLoader.displayImage(this.imageUrl, photoView, displayOptions,
                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        brokenImageView.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        brokenImageView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imageWidth = loadedImage.getWidth();
                        imageHeight = loadedImage.getHeight();
                        progressBar.setVisibility(View.GONE);
                        // photoView stays hidden until the GIF is shown in thumbnailView or the
                        // 300 ms delayed runnable reveals the bitmap.
                        photoView.setVisibility(View.INVISIBLE);
                        File imageFile = TapatalkApp.getInstance().diskCache.get(imageUri);
                        // The type comes from the disk-cache copy; a missing file makes
                        // detectFileType fall back to TYPE_DEFAULT.
                        fileType = detectFileType(imageFile);

                        if (ImageCacheKeys.TYPE_GIF.equals(fileType)) {
                            // gif
                            try {
                                GifDrawable drawable = TapatalkApp.getInstance().gifDrawableBuilder.from(imageFile).build();
                                thumbnailView.setImageDrawable(drawable);
                                thumbnailView.setVisibility(View.VISIBLE);
                                // The decoded still is not shown once the animation is up, so it
                                // is recycled; if the GIF cannot be read, the still is shown
                                // instead.
                                if (loadedImage != null && !loadedImage.isRecycled()) {
                                    loadedImage.recycle();
                                }

                            } catch (IOException e) {
                                photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                photoView.setImageBitmap(loadedImage);

                                // show the photo view after a short delay
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoView.setVisibility(View.VISIBLE);
                                    }
                                }, 300);
                            }
                        } else {

                            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            photoView.setImageBitmap(loadedImage);
                            // show the photo view after a short delay
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    photoView.setVisibility(View.VISIBLE);
                                }
                            }, 300);

                        }

                    }
                });
        }
    }

    /**
     * Reads the file type from its header through ImageCacheKeys; when more than 30,000,000 bytes
     * are still available after that read, TYPE_DEFAULT is used instead, and any exception or null
     * result also yields TYPE_DEFAULT, so the method never returns null.
     */
    static String detectFileType(File imageFile) {
        String fileType = null;
        try {
            InputStream is = new FileInputStream(imageFile);
            fileType = ImageCacheKeys.getFileType(is);
            if (is.available() > 30000000) {
                fileType = ImageCacheKeys.TYPE_DEFAULT;
            }
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fileType == null) {
            fileType = ImageCacheKeys.TYPE_DEFAULT;
        }

        return fileType;
    }

    /**
     * Only calls super, so the layout is not inflated and every view field stays null.
     */
    public GalleryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
