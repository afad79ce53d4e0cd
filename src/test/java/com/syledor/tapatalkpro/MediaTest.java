package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.youtube.YoutubeFullscreenActivity;
import com.syledor.tools.SyledorGalleryActivity;
import com.syledor.tools.bitmap.ui.GifImageView;
import com.syledor.tools.imagedownload.GalleryItemView;
import com.syledor.tools.imagedownload.TapatalkCustomImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.forum.ForumServer;

/** Issue 15, tried as a new user would: a post's images, the gallery, a GIF, a YouTube link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {
    private static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 60, 220);
    private ForumServer forum;
    private Activity activity;
    private LinearLayout post;
    private final PostData postData = new PostData();

    @Before
    public void open() throws Exception {
        forum = ForumServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        post = new LinearLayout(activity);
        post.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(post);
        postData.postId = "21";
        postData.authorName = "alice";
    }

    @After
    public void stop() {
        forum.stop();
    }

    /** An image of the post, as the thread shows it. */
    private TapatalkCustomImageView image(String url) {
        TapatalkCustomImageView view = new TapatalkCustomImageView(activity, null, postData, url, activity);
        post.addView(view);
        view.startLoading();
        return view;
    }

    private static int centre(Drawable d) {
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private TapatalkCustomImageView[] twoImages() throws Exception {
        TapatalkCustomImageView red = image(forum.forumUrl("garden/attachments/red-tomatoes.png"));
        TapatalkCustomImageView blue = image(forum.forumUrl("garden/attachments/blue-pots.png"));
        Screens.idleUntil(() -> centre(red.imageView.getDrawable()) == RED
                && centre(blue.imageView.getDrawable()) == BLUE, 15000);
        return new TapatalkCustomImageView[] {red, blue};
    }

    @Test
    public void postImagesShowTheirPixels() throws Exception {
        for (TapatalkCustomImageView view : twoImages()) {
            assertEquals(View.GONE, view.findViewById(R.id.iv_broken).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.threadprogress1).getVisibility());
        }
    }

    @Test
    public void brokenAddressShowsTheFailureState() throws Exception {
        TapatalkCustomImageView view = image(forum.forumUrl("garden/attachments/gone.png"));
        Screens.idleUntil(() -> view.findViewById(R.id.iv_broken).getVisibility() == View.VISIBLE, 15000);
        assertNull(view.imageView.getDrawable());
    }

    @Test
    public void galleryOpensOnTheTappedImageAndSwipesToTheNext() throws Exception {
        twoImages()[0].performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SyledorGalleryActivity gallery = Robolectric.buildActivity(SyledorGalleryActivity.class, intent).setup().get();
        Screens.idleUntil(() -> centre(page(gallery).photoView.getDrawable()) == RED, 15000);
        assertEquals("1/2", gallery.getTitle().toString());
        swipeLeft(gallery.viewPager);
        assertEquals(1, gallery.viewPager.getCurrentItem());
        Screens.idleUntil(() -> centre(page(gallery).photoView.getDrawable()) == BLUE, 15000);
        assertEquals("2/2", gallery.getTitle().toString());
    }

    private static GalleryItemView page(SyledorGalleryActivity gallery) {
        for (int i = 0; i < gallery.viewPager.getChildCount(); i++) {
            GalleryItemView page = (GalleryItemView) gallery.viewPager.getChildAt(i);
            if (page.position == gallery.viewPager.getCurrentItem()) return page;
        }
        throw new AssertionError("no page " + gallery.viewPager.getCurrentItem());
    }

    private static void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.9f, to = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void gifPlaysItsThreeFramesInTurn() throws Exception {
        GifImageView gif = new GifImageView(activity);
        post.addView(gif, new LinearLayout.LayoutParams(100, 100));
        gif.setIs(new URL(forum.forumUrl("garden/attachments/sprouting.gif")).openStream());
        List<Integer> seen = new ArrayList<>();
        Screens.idleUntil(() -> {
            Bitmap frame = gif.gifView.getCurrentImage();
            int colour = frame == null || frame.isRecycled() ? 0 : frame.getPixel(4, 4);
            if (colour != 0 && (seen.isEmpty() || seen.get(seen.size() - 1) != colour)) seen.add(colour);
            return seen.size() >= 4;
        }, 15000);
        assertEquals(View.VISIBLE, gif.gifView.getVisibility());
        assertEquals(List.of(Color.RED, Color.GREEN, Color.BLUE, Color.RED), seen);
    }

    @Test
    public void youtubeLinkOpensTheVideoScreen() throws Exception {
        TapatalkCustomImageView video = image("http://img.youtube.com/vi/vid42Garden/0.jpg");
        Screens.idleUntil(() -> video.hasOnClickListeners(), 15000);
        video.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        YoutubeFullscreenActivity screen = Robolectric.buildActivity(YoutubeFullscreenActivity.class, intent).setup().get();
        assertEquals("vid42Garden", screen.videoId);
        WebView web = (WebView) screen.findViewById(R.id.youtube_webview);
        assertEquals("http://www.youtube.com/watch?v=vid42Garden", shadowOf(web).getLastLoadedUrl());
        assertTrue(screen.findViewById(R.id.youtube_webview).isShown());
    }
}
