/*
 * Shows one image or video thumbnail from a forum post inside a FrameLayout, and decides whether
 * to load it at once or wait for a tap, based on the cache and the current network settings. The
 * constructors set the URL, register an ImageBean with the holder for gallery ordering, inflate
 * the child views, and pick an image loader and options from the host activity. startLoading leads
 * to displayImage, which loads into a separate thumbnailView; on the first completion
 * fitBitmapSize sizes the visible imageView and waits for layout before showBitmap draws it.
 * Failures retry once, then show a broken icon. Taps go through handleImageClick to the gallery, a
 * video player, a browser or a link dialog.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rebranding.tracking.RebrandTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.ads.PixelTracker;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ImageBean;
import com.syledor.tapatalkpro.bean.ImageBeanHolder;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.conversation.ConverSationActivity;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tapatalkpro.util.FileUtil;
import com.syledor.tapatalkpro.util.ForumLinkBuilder;
import com.syledor.tapatalkpro.util.ImageCacheKeys;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tapatalkpro.youtube.YoutubeFullscreenActivity;
import com.syledor.tools.SyledorGalleryActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class TapatalkCustomImageView extends FrameLayout implements OnRecycleListener {
    /**
     * Makes displayImage create and size thumbnailView only on its first call, so retries and
     * reloads reuse the same view and its limits.
     */
    private boolean                    thumbnailCreated = false;
    /**
     * Screen size comes from StringUtil.getScreenSize when a context exists, otherwise it falls
     * back to 800 tall by 400 wide; the maxContent bounds below are derived from it.
     */
    private int                        screenHeight     = 0;
    int                        screenWidth      = 0;
    /**
     * Stays false until the layout listener in fitBitmapSize sees the view laid out near
     * displayWidth; after that every load completion goes straight to showBitmap.
     */
    boolean                    sizeResolved     = false;
    /**
     * Once true, displayImage no longer calls the loader and shows the broken state at once, and
     * the spinner is not shown again by startLoading, setLoadingState or resetPlaceholder.
     */
    boolean                    loadFailed;
    /**
     * Limits the automatic reload in onLoadingFailed to a single attempt for the life of the view.
     */
    boolean                    retried          = false;
    /**
     * Set by tapping the click-down icon, so later setLoadingState calls load even when auto-load
     * is off for the current network.
     */
    boolean                    forceLoad        = false;
    Context                    context;
    ForumStatus                forumStatus;
    ImageBeanHolder            postData;
    private BBcodeUtil.BBElement       bbElement;
    private ImageLoader                imageLoader;
    View                       progressView;
    private long               maxMemory;
    private DisplayImageOptions displayOptions;
    public TapatalkImageView         imageView;
    private View               rootView;
    private LayoutInflater     layoutInflater;
    ImageView                  brokenIcon;
    ImageView                  clickDownIcon;
    ImageView                  playIcon;
    FrameLayout                imageFrame;
    /**
     * Computed by fitBitmapSize; displayWidth is also the target that the layout listener waits
     * for.
     */
    int                        displayWidth;
    int                        displayHeight;
    int                        maxContentHeight;
    int                        maxContentWidth;
    private Activity           activity;
    /**
     * The bean most recently registered by prepareImageBean; setupImageClick passes it to
     * handleImageClick at tap time.
     */
    ImageBean                  currentBean;
    ImageView                  gifIcon;
    public String              imageUrl;
    private int                paddingLeftPx;
    private int                paddingRightPx;
    ImageView                  thumbnailView;
    
    public TapatalkCustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Fields are assigned before loadFromBean because it reads context, bbElement, imageUrl and
     * postData; the bean is registered before initViews inflates any child view.
     */
    public TapatalkCustomImageView(Context context, ForumStatus forumStatus, ImageBeanHolder postData, BBcodeUtil.BBElement bbcode, Activity activity) {
        super(context, null);
        this.forumStatus = forumStatus;
        this.postData = postData;
        this.bbElement = bbcode;
        this.context = context;
        imageUrl = bbcode.getValue();
        this.activity = activity;
        loadFromBean();
        initViews();
    }
    
    /**
     * Same as the BB element constructor, but with no element there is no description, so a tap
     * never takes the attachment branch.
     */
    public TapatalkCustomImageView(Context context, ForumStatus forumStatus, ImageBeanHolder postData, String url, Activity activity) {
        super(context, null);
        this.forumStatus = forumStatus;
        this.postData = postData;
        this.context = context;
        imageUrl = url;
        this.activity = activity;
        loadFromBean();
        initViews();
    }

    /**
     * Skips loadFromBean, so no ImageBean is registered and no holder is set for the gallery.
     */
    public TapatalkCustomImageView(Context context, String url, ForumStatus forumStatus, Activity activity) {
        super(context);
        this.context = context;
        this.imageUrl = url;
        this.forumStatus = forumStatus;
        this.activity = activity;
        initViews();
    }
    
    /**
     * This constructor and the attribute-based ones only pass through to FrameLayout; they neither
     * inflate the layout nor set any of this class's fields.
     */
    public TapatalkCustomImageView(Context context) {
        this(context, null);
    }
    
    public TapatalkCustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Inflates the child views, applies theme drawables, derives the content bounds and chooses
     * the loader and options; displayImage and the listeners depend on all of these.
     */
    private void initViews() {
        displayOptions = TapatalkApp.getInstance().defaultImageOptions;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout and returns the root, so
        // rootView is this widget and the click listener set in setupImageClick covers the whole
        // frame.
        rootView = layoutInflater.inflate(R.layout.custiomimageview, this);
        imageView = (TapatalkImageView) rootView.findViewById(R.id.iv_image);
        brokenIcon = (ImageView) rootView.findViewById(R.id.iv_broken);
        brokenIcon.setImageResource(ThemeUtil.getDrawableId("image_broken", activity));
        imageView.setOnRecyleListener(this);
        gifIcon = (ImageView) rootView.findViewById(R.id.iv_gif);
        progressView = rootView.findViewById(R.id.threadprogress1);
        playIcon = (ImageView) rootView.findViewById(R.id.iv_play);
        imageFrame = (FrameLayout) rootView.findViewById(R.id.fl_image);
        imageFrame.setBackgroundDrawable(ThemeUtil.getDrawable("image_load", context));
        clickDownIcon = (ImageView) rootView.findViewById(R.id.iv_click_down);
        if (context != null) {
            clickDownIcon.setImageResource(com.syledor.tapatalkpro.settings.ThemeSettings
                    .isLightTheme(context) ? R.drawable.imageload : R.drawable.imageload_dark);
            // The cast requires the context to be an Activity whenever it is not null.
            int len[] = StringUtil.getScreenSize((Activity) context);
            screenHeight = len[1];
            screenWidth = len[0];
        } else {
            screenHeight = 800;
            screenWidth = 400;
        }
        paddingLeftPx = getContext().getResources().getDimensionPixelSize(
                R.dimen.dimen_14);
        paddingRightPx = getContext().getResources().getDimensionPixelSize(
                R.dimen.dimen_15);
        // Worked example: on a 1080 px wide screen with paddings of 42 and 45 px, maxContentWidth
        // is 1080 - 42 - 45 = 993.
        maxContentWidth = screenWidth - paddingLeftPx - paddingRightPx;
        maxContentHeight = screenHeight
                - activity.getResources().getDimensionPixelSize(R.dimen.dimen_48);
        // ThreadActivity, SlidingMenuActivity, ConverSationActivity, PMContentActivity and
        // BlogActivity carry their own loader and options; any other host uses the
        // application-wide pair.
        if (activity != null) {
            if (activity instanceof ThreadActivity) {
                imageLoader = ((ThreadActivity) activity).imageLoader;
                displayOptions = ((ThreadActivity) activity).imageOptions;
            } else if (activity instanceof SlidingMenuActivity) {
                imageLoader = ((SlidingMenuActivity) activity).imageLoader;
                displayOptions = ((SlidingMenuActivity) activity).imageOptions;
            } else if (activity instanceof ConverSationActivity) {
                imageLoader = ((ConverSationActivity) activity).imageLoader;
                displayOptions = ((ConverSationActivity) activity).imageOptions;
            } else if (activity instanceof PMContentActivity) {
                imageLoader = ((PMContentActivity) activity).imageLoader;
                displayOptions = ((PMContentActivity) activity).imageOptions;
            } else if (activity instanceof BlogActivity) {
                imageLoader = ((BlogActivity) activity).imageLoader;
                displayOptions = ((BlogActivity) activity).imageOptions;
            } else {
                imageLoader = TapatalkApp.getInstance().imageLoader;
                displayOptions = TapatalkApp.getInstance().defaultImageOptions;
            }
            // Falls back to the application loader when the host has not created its own yet, so
            // displayImage always has a loader to call.
            if (imageLoader == null) {
                imageLoader = TapatalkApp.getInstance().imageLoader;
                displayOptions = TapatalkApp.getInstance().defaultImageOptions;
            }
        } else {
            imageLoader = TapatalkApp.getInstance().imageLoader;
            displayOptions = TapatalkApp.getInstance().defaultImageOptions;
        }
        maxMemory = Runtime.getRuntime().maxMemory();
    }

    /**
     * Loads straight into the visible imageView with the application-wide loader, skipping the
     * sizing steps, and wires the YouTube tap on success and on failure; tag and source are only
     * passed on to the pixel tracker.
     */
    public final void loadImage(final Activity activity, final String tag, final String source) {
        ImageBean imageBean = new ImageBean();
        if (imageUrl.contains("pt.forumapp.example/vimeo.php?id=") || imageUrl.contains("dailymotion.com/thumbnail/video")) {
            if (!imageUrl.contains("http")) {
                imageBean.url = "http://" + imageUrl;
            } else {
                imageBean.url = imageUrl;
            }
        } else {
            imageBean.url = imageUrl;
        }
        TapatalkApp.getInstance().imageLoader.displayImage(imageBean.url, new ImageViewAware(imageView), displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason failReason) {
                // Wiring the tap on failure too keeps a YouTube thumbnail playable even when its
                // image cannot be loaded.
                setupYoutubeClick(uri, activity, tag, source);
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap loadedBitmap) {
                imageView.setImageBitmap(loadedBitmap);
                // The bitmap fills the width and keeps its own height, while the frame wraps the
                // image.
                imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                imageFrame.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                setupYoutubeClick(uri, activity, tag, source);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {

            }
        });
    }
    /**
     * A cached image is always shown at once; otherwise the auto-load setting for mobile data or
     * for Wi-Fi decides, depending on whether Wi-Fi is connected. For example, an uncached image
     * on mobile data with auto-load off shows the click-down icon.
     */
    public final void startLoading() {
        // The cast requires the application's imageCache to be an ImageFileCache.
        if (((com.syledor.tapatalkpro.cache.ImageFileCache) TapatalkApp.getInstance().imageCache).isCached(imageUrl)) {
            if (!loadFailed) progressView.setVisibility(View.VISIBLE);
            displayImage();
        } else if (!StringUtil.isWifiConnected(context)) {
            setLoadingState(com.syledor.tapatalkpro.settings.MobileDataSettings.isImageAutoLoad(context));
        } else {
            setLoadingState(com.syledor.tapatalkpro.settings.WifiSettings.isImageAutoLoad(context));
        }
    }
    
    /**
     * The argument is the auto-load setting: true loads now, false shows the click-down icon
     * unless the user has already tapped it once.
     */
    private void setLoadingState(boolean createDivacble) {
        if (createDivacble) {
            if (!loadFailed) progressView.setVisibility(View.VISIBLE);
            clickDownIcon.setVisibility(View.GONE);
            displayImage();
        } else {
            if (!forceLoad) {
                if (!loadFailed) progressView.setVisibility(View.GONE);
                clickDownIcon.setVisibility(View.VISIBLE);
                // Tapping sets forceLoad before loading, so any later call to this method loads
                // directly and skips the icon.
                clickDownIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forceLoad = true;
                        progressView.setVisibility(View.VISIBLE);
                        displayImage();
                    }
                });
            } else {
                displayImage();
            }
        }
    }

    /**
     * Only YouTube thumbnail URLs are handled, and the video id is the second-to-last path
     * segment: a path ending in /vi/abc123/0.jpg yields "abc123", which is sent as youtube_url
     * along with the built watch URL.
     */
    public final void setupYoutubeClick(String imagePath, final Activity activity, final String tag,
                                        final String source) {
        if (imagePath != null && imagePath.contains("http://img.youtube.com/vi/")) {
            String[] youtubes = imagePath.split("/");
            final String watchUrl = "http://www.youtube.com/watch?v=" + youtubes[youtubes.length - 2];
            playIcon.setVisibility(View.VISIBLE);
            final String videoId = youtubes[youtubes.length - 2];
            // A video thumbnail hides the spinner here, because the play icon replaces the loading
            // state.
            progressView.setVisibility(View.GONE);
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The pixel request runs on its own thread because Android refuses network
                    // calls on the main thread; its failures are only printed and never block
                    // opening the player.
                    new Thread() {
                        public void run() {
                            try {
                                PixelTracker.request(tag, source);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    Intent intent = new Intent(activity, YoutubeFullscreenActivity.class);
                    intent.putExtra("youtube_url", videoId);
                    intent.putExtra("url", watchUrl);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Does nothing when the view has no activity. Size modes 0, 1 and 2 cap the thumbnail at 100%,
     * 75% and 50% of maxContentWidth; any other mode leaves 100 by 100. With maxContentWidth 996
     * and mode 1, the cap is (int) 747.0 = 747 px on both sides.
     */
    public final void displayImage() {
        int mImageViewWidth = 100;
        int mImageViewhight = 100;
        if (activity != null) {
            // Hands this view's forumStatus to the application singleton before every load.
            TapatalkApp.getInstance().setForumStatus(forumStatus);
            if (!thumbnailCreated) {
                thumbnailView = new ImageView(context);
                if (TapatalkApp.getInstance().imageSizeMode == 0) {
                    mImageViewWidth = maxContentWidth;
                    mImageViewhight = maxContentWidth;
                } else if (TapatalkApp.getInstance().imageSizeMode == 1) {
                    mImageViewWidth = (int) (maxContentWidth * 0.75);
                    mImageViewhight = (int) (maxContentWidth * 0.75);
                } else if (TapatalkApp.getInstance().imageSizeMode == 2) {
                    mImageViewWidth = (int) (maxContentWidth * 0.5);
                    mImageViewhight = (int) (maxContentWidth * 0.5);
                }
                thumbnailView.setMaxWidth(mImageViewWidth);
                thumbnailView.setMaxHeight(mImageViewhight);
                thumbnailCreated = true;
            }
            String url = resolveImageUrl();
            // After a final failure the loader is skipped and the broken state is shown again,
            // with the tap handler re-registered.
            if (!loadFailed) {
                // The loader targets thumbnailView rather than the visible imageView; the visible
                // view only receives the bitmap later, through showBitmap.
                imageLoader.displayImage(url, new ImageViewAware(thumbnailView), displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String path, View view) {
                        clickDownIcon.setVisibility(View.GONE);
                        brokenIcon.setVisibility(View.GONE);
                        if (imageView.getDrawable() instanceof BitmapDrawable) {
                            BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
                            if (bd != null) {
                                if (bd.getBitmap() == null) {
                                    imageFrame.setBackgroundDrawable(ThemeUtil.getDrawable("image_load", context));
                                    progressView.setVisibility(View.VISIBLE);
                                    brokenIcon.setVisibility(View.GONE);

                                } else {
                                    if (!bd.getBitmap().isRecycled()) {
                                        imageFrame.setBackgroundDrawable(null);
                                        progressView.setVisibility(View.GONE);
                                    } else {
                                        imageFrame.setBackgroundDrawable(ThemeUtil.getDrawable("image_load", context));
                                        progressView.setVisibility(View.VISIBLE);
                                        brokenIcon.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                imageFrame.setBackgroundDrawable(ThemeUtil.getDrawable("image_load", context));
                                progressView.setVisibility(View.VISIBLE);
                                brokenIcon.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String path, View iv, FailReason failReason) {
                        // IO, decoding, network-denied and unknown failures get one more full
                        // displayImage pass. A second failure, or any other reason such as
                        // out-of-memory, sets loadFailed and shows the broken icon;
                        // setupImageClick still lets the user tap through.
                        if (!retried && (failReason.getType() == FailReason.FailType.IO_ERROR || failReason.getType() == FailReason.FailType.DECODING_ERROR || failReason.getType() == FailReason.FailType.NETWORK_DENIED || failReason.getType() == FailReason.FailType.UNKNOWN)) {
                            retried = true;
                            displayImage();
                        } else {
                            loadFailed = true;
                            progressView.setVisibility(View.GONE);
                            brokenIcon.setVisibility(View.VISIBLE);
                            playIcon.setVisibility(View.GONE);
                            clickDownIcon.setVisibility(View.GONE);
                            setupImageClick();
                        }
                        switch (failReason.getType()) {
                            case IO_ERROR:
                                break;
                            case DECODING_ERROR:
                                break;
                            case NETWORK_DENIED:
                                break;
                            case OUT_OF_MEMORY:
                                break;
                            case UNKNOWN:
                                break;
                        }
                    }

                    @Override
                    public void onLoadingComplete(String path, View iv, Bitmap bitmap) {
                        // The first successful load goes through sizing; once sizeResolved is set,
                        // later loads are drawn directly.
                        if (!sizeResolved) {
                            // Very small bitmaps are loaded again into a fixed-size thumbnail
                            if (bitmap.getWidth() * bitmap.getHeight() * 4 / 1024 < 100 && !smallBitmapShown) {
                                smallBitmapShown = true;
                                // On a 1080 px wide screen, thumbnailView becomes a 432 by 432
                                // square before the reload.
                                thumbnailView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth * 2 / 5, screenWidth * 2 / 5));
                                displayImage();
                            } else {
                                fitBitmapSize(bitmap);
                            }
                        } else {
                            showBitmap(imageUrl, bitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String path, View iv) {
                    }
                });
            } else {
                loadFailed = true;
                progressView.setVisibility(View.GONE);
                brokenIcon.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.GONE);
                clickDownIcon.setVisibility(View.GONE);
                setupImageClick();
            }
            // The tag is the URL that was requested, prefix included, and it is set whether or not
            // the loader ran.
            imageView.setTag(url);
        }
    }

    /**
     * Guards the one-time reload of very small bitmaps in onLoadingComplete.
     */
    boolean smallBitmapShown;

    /**
     * Fills in the bean's local cache path, its back-reference to this view and its gallery
     * position, then adds it to the holder's finished list; any exception during the cache lookup
     * leaves the local path empty.
     */
    private ImageBean prepareImageBean(ImageBean bean, ImageBeanHolder holder) {
        String localUri = "";
        try {
            localUri = TapatalkApp.getInstance().imageCache.getFile(bean.url).getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bean.setLocalIconUri(localUri);
        bean.imageView = this;
        currentBean = bean;
        String fileType = FileUtil.getFileType(imageUrl);
        // The position is the list size before the add, so beans are numbered 0, 1, 2 in the order
        // they register. With no holder, or no finished list, the bean is not added and keeps its
        // default position. The file type is taken from imageUrl, not from the prefixed bean URL.
        if (holder != null && holder.getImageBeansFinished() != null) {
            bean.position = holder.getImageBeansFinished().size();
            bean.fileType = fileType;
            holder.addImageBeanToFinished(bean);
        }
        return bean;
    }
    
    /**
     * The listener reads currentBean, imageUrl and postData when the tap happens, not when the
     * listener is set.
     */
    final void setupImageClick() {
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleImageClick(currentBean, imageUrl, postData);
            }
        });
    }
    
    /**
     * The type is chosen in order: the YouTube, Vimeo and Dailymotion URL markers come first, then
     * a bean without a description is a plain image and one with a description is an attachment
     * link. The bean must not be null, because its description is read first.
     */
    public final void handleImageClick(ImageBean bean, String imageSrc, ImageBeanHolder holder) {
        int type;
        String imageLink = null;
        if (bean.description != null) {
            imageLink = bean.description;
        } else {
            imageLink = null;
        }
        int TYPE_IMAGE = 1;
        int TYPE_YOUTUBE = 2;
        int TYPE_VIMEO = 3;
        int TYPE_DAILYMOTION = 4;
        int TYPE_ATTACHMENT = 5;
        if (imageSrc != null && imageSrc.contains("http://img.youtube.com/vi/")) {
            type = TYPE_YOUTUBE;
        } else if (imageSrc != null && imageSrc.contains("pt.forumapp.example/vimeo.php?id=")) {
            type = TYPE_VIMEO;
        } else if (imageSrc != null && imageSrc.contains("dailymotion.com/thumbnail/video")) {
            type = TYPE_DAILYMOTION;
        } else if (imageLink == null) {
            type = TYPE_IMAGE;
        } else {
            type = TYPE_ATTACHMENT;
        }
        String watchUrl;
        String[] youtubes;
        if (type == TYPE_IMAGE) {
            openGallery(holder, bean);
        } else if (type == TYPE_YOUTUBE) {
            // The video id is taken the same way as in setupYoutubeClick: the second-to-last
            // segment after splitting on "/".
            youtubes = imageSrc.split("/");
            watchUrl = "http://www.youtube.com/watch?v=" + youtubes[youtubes.length - 2];
            Intent intent = new Intent(context, YoutubeFullscreenActivity.class);
            intent.putExtra("youtube_url", youtubes[youtubes.length - 2]);
            intent.putExtra("url", watchUrl);
            context.startActivity(intent);
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Discussion: Video", TapatalkTracker.TrackerType.Flurry);
        } else if (type == TYPE_VIMEO) {
            // The Vimeo id is everything after the last "="; a query ending in id=12345 opens the
            // Vimeo page for 12345.
            String id = imageSrc.substring(imageSrc.lastIndexOf("=") + 1, imageSrc.length());
            watchUrl = "http://vimeo.com/" + id;
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(watchUrl));
            context.startActivity(i);
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Discussion: Video", TapatalkTracker.TrackerType.Flurry);
        } else if (type == TYPE_DAILYMOTION) {
            // Removing the "/thumbnail" segment turns the thumbnail path into the video page path,
            // which is then opened with ACTION_VIEW.
            watchUrl = imageSrc.replace("/thumbnail", "");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(watchUrl));
            context.startActivity(i);
            TapatalkTracker.getInstance();
            TapatalkTracker.trackEvent("Discussion: Video", TapatalkTracker.TrackerType.Flurry);
        } else if (type == TYPE_ATTACHMENT) {
            // The dialog shows the description. Its positive button follows the description as a
            // link with no post value, and its negative button opens the gallery at this bean.
            new AlertDialog.Builder(context).setMessage(bean.description).setPositiveButton(context.getString(R.string.image_follow_link), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openLink(bean.description, null);
                }
            }).setNegativeButton(context.getString(R.string.image_view_in_gallery), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    openGallery(holder, bean);
                }
            }).create().show();
        }
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // When the window is hidden, this view's bitmap is removed from the shared memory cache,
        // so it is loaded again when next needed. resetPlaceholder is the recycle
        // callback that restores the loading look.
        if (visibility == GONE && TapatalkApp.getInstance().imageLoader.getMemoryCache().get(imageUrl) != null) {
            TapatalkApp.getInstance().imageLoader.getMemoryCache().remove(imageUrl);
        }
        super.onWindowVisibilityChanged(visibility);
    }
    
    /**
     * Sorts the holder's finished list in place using ImageBean's own ordering, then passes every
     * URL with this bean's position as the starting index. The holder must not be null.
     */
    private void openGallery(ImageBeanHolder holder, ImageBean bean) {
        Intent intent = new Intent(context, SyledorGalleryActivity.class);
        ArrayList<String> urls = new ArrayList<String>();
        Collections.sort(holder.getImageBeansFinished());
        List<ImageBean> imageBeans = holder.getImageBeansFinished();
        for (int i = 0; i < imageBeans.size(); i++) {
            urls.add(imageBeans.get(i).url);
        }
        intent.putExtra("data", urls);
        intent.putExtra("forumstatus", forumStatus);
        intent.putExtra("position", bean.position);
        // Both checks can match the same holder; the AuthoredContent check runs second, so its
        // author name wins.
        if (holder instanceof PostData) {
            intent.putExtra("auther_name", ((PostData) holder).authorName);
        }
        if (holder instanceof com.syledor.tapatalkpro.bean.AuthoredContent) {
            intent.putExtra("auther_name", ((com.syledor.tapatalkpro.bean.AuthoredContent) holder).getAuthorName());
        }
        context.startActivity(intent);
    }
    
    private void openLink(String url, String post) {
        try {
            if (url.contains("forumapp://uid")) {
                String uid = post;
                uid = uid.replace("@", "");
                Intent intent = new Intent(context,
                        ProfilesActivity.class);
                intent.putExtra("forumStatus", forumStatus);
                intent.putExtra("iconusername", uid);
                context.startActivity(intent);
            } else {
                String forumUrl = forumStatus.getUrl().replace("www.", "");
                forumUrl = forumUrl.replace("http://", "");
                if (url.contains("/redirect.php?")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Uri uri;
                    Intent intent;
                    HashMap<String, String> urlMap = ForumLinkBuilder.parseParams(url);
                    String urls = url.replaceAll("\"", "").replaceAll("^=", "").trim();
                    if (!urls.startsWith("http://")
                            && !urls.startsWith("https://")) {
                        urls = "http://" + urls;
                    }
                    urlMap = ForumLinkBuilder.parseParams(urls);
                    // Links without a tid or pid parameter are sent through the redirect page with
                    // the forum id and the URL-encoded target; the app_id value depends only on
                    // the ics_free flag.
                    if (!urlMap.containsKey("tid") && !urlMap.containsKey("pid")) {
                        String link = context.getResources().getBoolean(R.bool.ics_free) ? "http://pt.forumapp.example/"
                                + "redirect.php" + "?app_id=" + "4"
                                : "http://pt.forumapp.example/" + "redirect.php"
                                + "?app_id=" + "5";
                        link = link + "&fid=" + forumStatus.getForumId();
                        uri = Uri
                                .parse(link + "&url=" + URLEncoder.encode(urls));
                        intent = new Intent(Intent.ACTION_VIEW, uri);

                    } else {
                        uri = Uri.parse(urls);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Links that carry tid or pid are opened directly and flagged with
                        // isfromourapp.
                        intent.putExtra("isfromourapp", true);
                    }
                    try {
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * A cached file of GIF type is decoded again from disk as an animated GifDrawable, and the
     * static bitmap is recycled once the drawable is set. If building the GIF throws, the static
     * bitmap is shown instead, as long as it has not been recycled. Any other file, or no cached
     * file, simply shows the bitmap.
     */
    private void showBitmap(String url, Bitmap bitmap) {
        File file = TapatalkApp.getInstance().imageCache.getFile(url);
        if (file != null) {
            String realtype = FileUtil.getFileType(file.getPath());
            if (ImageCacheKeys.GIF.equals(realtype)) {
                try {
                    GifDrawable gifDrawable = TapatalkApp.getInstance().gifLoader.load(file).build();
                    imageView.setImageDrawable(gifDrawable);
                    if (imageView != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } catch (Exception e) {
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else
            imageView.setImageBitmap(bitmap);

        // Clears every loading indicator and the placeholder background once an image is on
        // screen.
        progressView.setVisibility(View.GONE);
        brokenIcon.setVisibility(View.GONE);
        clickDownIcon.setVisibility(View.GONE);
        imageFrame.setBackgroundDrawable(null);
        if (url != null) {
            // Video thumbnails keep the play icon visible. Other images hide it and show the GIF
            // badge only when the cached file's type is GIF; if there is no cached file, the badge
            // is left as it was.
            if (!url.contains("http://img.youtube.com/vi/") && !url.contains("dailymotion.com/thumbnail/video") && !url.contains("pt.forumapp.example/vimeo.php?id=")) {
                playIcon.setVisibility(View.GONE);
                File file1 = TapatalkApp.getInstance().imageCache.getFile(url);
                if (file1 != null) {
                    String type = FileUtil.getFileType(file1.getPath());
                    if (ImageCacheKeys.GIF.equals(type)) {
                        gifIcon.setVisibility(View.VISIBLE);
                    } else {
                        gifIcon.setVisibility(View.GONE);
                    }
                }
            } else {
                playIcon.setVisibility(View.VISIBLE);
            }
        }
        setupImageClick();
    }

    /**
     * Widths above maxContentWidth shrink to it, widths below 38% of it are doubled, and the rest
     * stretch to full width. With a maximum of 1000, a 300x200 bitmap gives 299 < 380, so 600 wide
     * and 400 high. Height is then capped at maxContentHeight and the width is rescaled: a
     * 400x2000 bitmap gives 1000 by 5000, which becomes 1500 high and 300 wide under a 1500 cap.
     */
    private boolean fitBitmapSize(Bitmap bitmap) {
        if (bitmap.getWidth() > maxContentWidth) {
            displayWidth = maxContentWidth;
        } else if (bitmap.getWidth() - 1 < maxContentWidth * 0.38) {
            displayWidth = bitmap.getWidth() * 2;
        } else {
            displayWidth = maxContentWidth;
        }
        displayHeight = (int) (((float) bitmap.getHeight() / (float) bitmap.getWidth()) * (float) displayWidth);
        if (displayHeight > maxContentHeight) {
            displayHeight = maxContentHeight;
            displayWidth = (int) (((float) bitmap.getWidth() / (float) bitmap.getHeight()) * (float) displayHeight);
        }
        // The bitmap is shown once the view has been laid out close to the computed width
        imageView.setOnLayoutChangeListener(new ImageProgressListener() {
            @Override
            public void onProgress(final int height) {
                // The value the listener reports as height is compared with displayWidth, and
                // anything within 30 px either way counts as resolved. The listener is removed
                // first, so showBitmap runs only once for this sizing pass.
                if (displayWidth >= height - 30 && displayWidth <= height + 30) {
                    sizeResolved = true;
                    imageView.setOnLayoutChangeListener(null);
                    showBitmap(imageUrl, bitmap);
                }
            }
        });
        // The listener is registered before the new layout params, so the layout pass that these
        // params trigger is the one it observes.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(displayWidth, displayHeight));
        return false;
    }

    private String resolveImageUrl() {
        String imageSrc = imageUrl;
        if (imageUrl.contains("pt.forumapp.example/vimeo.php?id=") || imageUrl.contains("dailymotion.com/thumbnail/video")) {
            if (!imageUrl.contains("http")) {
                imageSrc = "http://" + imageUrl;
            } else {
                imageSrc = imageUrl;
            }
        }
        return imageSrc;
    }

    /**
     * Builds the bean for this image. A BB element description makes later taps take the
     * attachment branch. When the is_rebranding flag is set, postData must not be null, because
     * its post id is read for tracking. The bean is then registered through prepareImageBean.
     */
    private void loadFromBean() {
        ImageBean bean = new ImageBean();
        bean.imageView = this;
        bean.url = resolveImageUrl();
        if (bbElement != null && bbElement.getDescription() != null) {
            bean.description = bbElement.getDescription();
        }

        if (bean.url != null) {
            if (context.getResources().getBoolean(R.bool.is_rebranding)) {
                RebrandTracker.trackImage(context, bean.url, postData.getPostId());
            }
            prepareImageBean(bean, postData);
        }
    }

    @Override
    public final void resetPlaceholder() {
        imageFrame.setBackgroundDrawable(ThemeUtil.getDrawable("image_load", context));
        if (!loadFailed) progressView.setVisibility(View.VISIBLE);
    }
}
