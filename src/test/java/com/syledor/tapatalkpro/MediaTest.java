/*
 * End-to-end checks of a thread's media as a user meets it: images decoded to their expected
 * pixels, the broken-image state, the swipeable gallery, GIF playback and a YouTube link. Each
 * test resets the install, opens the garden forum screen, and drives taps until openPhotos has the
 * thread's four image views. Screens.idleUntil runs the main looper until a condition holds, which
 * is how every asynchronous load is awaited. centre samples a drawable's middle pixel, so a
 * decoded image is recognised by its colour alone.
 */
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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.activity.forum.ForumFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Tried as a new user would: a thread's images, the gallery, a GIF, a YouTube link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp")
public class MediaTest {
    /**
     * These are the colours the first post's two images should show at their centre pixel. centre
     * compares against them with exact equality.
     */
    private static final int RED = Color.rgb(220, 30, 30), BLUE = Color.rgb(30, 60, 220);
    private ForumScreen screen;
    private ThreadActivity thread;

    @Before
    public void open() throws Exception {
        // The reset must come before the forum screen is built, or the screen would bind to the
        // previous test's singletons.
        FreshInstall.reset();
        screen = new ForumScreen();
    }

    @After
    public void stop() {
        screen.stop();
    }

    /**
     * Returns the adapter position of the first Forum whose name, or Topic whose title, equals
     * title. It returns -1 when there is no adapter or no match. && binds tighter than ||, so each
     * instanceof check pairs with its own comparison.
     */
    private int find(String title) {
        android.widget.ListAdapter a = screen.list().getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof Forum && title.equals(((Forum) o).getName())
                    || o instanceof Topic && title.equals(((Topic) o).getTitle())) return i;
        }
        return -1;
    }

    /**
     * Opens Growing, Vegetables and the thread "Photos from the plot"; the images of its posts in
     * order: red and blue (the first post), a broken address and a YouTube video (the second).
     */
    private List<TapatalkCustomImageView> openPhotos() throws Exception {
        screen.tap("Growing");
        // The click on Vegetables is only safe once the forum fragment is current and its list has
        // that row.
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumFragment && find("Vegetables") >= 0, 10000);
        screen.list().performItemClick(null, find("Vegetables"), 0);
        Screens.idleUntil(() -> find("Photos from the plot") >= 0, 10000);
        screen.list().performItemClick(null, find("Photos from the plot"), 0);
        // The topic tap only records an intent, so the thread screen is built by hand from the
        // intent the forum activity started.
        thread = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(screen.activity).getNextStartedActivity()).setup().visible().get();
        List<TapatalkCustomImageView> images = new ArrayList<>();
        Screens.idleUntil(() -> {
            // The list is cleared on every poll because images appends. Without the clear, a
            // second pass would count past four and the wait would never end.
            images.clear();
            return images(thread.getWindow().getDecorView(), images).size() == 4;
        }, 10000);
        return images;
    }

    /**
     * Walks the view tree depth-first in pre-order, so images are collected in layout order. That
     * is what lets index 0 to 3 map to red, blue, broken and video.
     */
    private static List<TapatalkCustomImageView> images(View v, List<TapatalkCustomImageView> out) {
        if (v == null) return out;
        if (v instanceof TapatalkCustomImageView) out.add((TapatalkCustomImageView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            images(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Returns 0 for anything that is not a bitmap drawable with a bitmap, which never matches the
     * opaque test colours. For a 100×80 bitmap it samples pixel (50, 40).
     */
    private static int centre(Drawable d) {
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private List<TapatalkCustomImageView> twoImagesShown() throws Exception {
        List<TapatalkCustomImageView> images = openPhotos();
        Screens.idleUntil(() -> centre(images.get(0).imageView.getDrawable()) == RED
                && centre(images.get(1).imageView.getDrawable()) == BLUE, 15000);
        return images;
    }

    @Test
    public void threadPostImagesShowTheirPixels() throws Exception {
        // Only the first two views are checked here, since the other two are the broken address
        // and the video.
        for (TapatalkCustomImageView view : twoImagesShown().subList(0, 2)) {
            assertEquals(View.GONE, view.findViewById(R.id.iv_broken).getVisibility());
            assertEquals(View.GONE, view.findViewById(R.id.threadprogress1).getVisibility());
        }
    }

    @Test
    public void brokenAddressShowsTheFailureState() throws Exception {
        TapatalkCustomImageView view = openPhotos().get(2);
        Screens.idleUntil(() -> view.findViewById(R.id.iv_broken).getVisibility() == View.VISIBLE, 15000);
        // A failed load must leave no drawable behind, not just show the broken icon.
        assertNull(view.imageView.getDrawable());
    }

    @Test
    public void galleryOpensOnTheTappedImageAndSwipesToTheNext() throws Exception {
        twoImagesShown().get(0).performClick();
        Intent intent = shadowOf(thread).getNextStartedActivity();
        SyledorGalleryActivity gallery = Robolectric.buildActivity(SyledorGalleryActivity.class, intent).setup().get();
        Screens.idleUntil(() -> centre(page(gallery).photoView.getDrawable()) == RED, 15000);
        assertEquals("1/2", gallery.getTitle().toString());
        swipeLeft(gallery.viewPager);
        assertEquals(1, gallery.viewPager.getCurrentItem());
        Screens.idleUntil(() -> centre(page(gallery).photoView.getDrawable()) == BLUE, 15000);
        assertEquals("2/2", gallery.getTitle().toString());
    }

    /**
     * A ViewPager keeps neighbouring pages as children in no fixed order, so the page is chosen by
     * its own position field rather than by child index. It throws while the current page is not
     * yet attached, which idleUntil treats as not ready.
     */
    private static GalleryItemView page(SyledorGalleryActivity gallery) {
        for (int i = 0; i < gallery.viewPager.getChildCount(); i++) {
            GalleryItemView page = (GalleryItemView) gallery.viewPager.getChildAt(i);
            if (page.position == gallery.viewPager.getCurrentItem()) return page;
        }
        throw new AssertionError("no page " + gallery.viewPager.getCurrentItem());
    }

    private static void swipeLeft(View pager) {
        long t = SystemClock.uptimeMillis();
        // For a 1000 px wide pager, the finger goes down at x=900 and moves in ten 80 px steps to
        // x=100. It lifts at 110 ms, which the pager takes as a fling to the next page.
        float y = pager.getHeight() / 2f, from = pager.getWidth() * 0.9f, to = pager.getWidth() * 0.1f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
    }

    @Test
    public void gifPlaysItsThreeFramesInTurn() throws Exception {
        // The GIF view is tested in a bare activity, with its data streamed straight from the
        // forum server, so no thread screen is involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout post = new LinearLayout(host);
        host.setContentView(post);
        GifImageView gif = new GifImageView(host);
        post.addView(gif, new LinearLayout.LayoutParams(100, 100));
        gif.setIs(new URL(screen.forum.forumUrl("garden/attachments/sprouting.gif")).openStream());
        List<Integer> seen = new ArrayList<>();
        Screens.idleUntil(() -> {
            Bitmap frame = gif.gifView.getCurrentImage();
            // A missing or recycled frame yields 0, which the next line ignores.
            int colour = frame == null || frame.isRecycled() ? 0 : frame.getPixel(4, 4);
            // A colour is recorded only when it differs from the last one recorded, so repeated
            // draws of the same frame collapse into one entry. The fourth entry, RED again, proves
            // the animation looped back to its first frame.
            if (colour != 0 && (seen.isEmpty() || seen.get(seen.size() - 1) != colour)) seen.add(colour);
            return seen.size() >= 4;
        }, 15000);
        assertEquals(View.VISIBLE, gif.gifView.getVisibility());
        assertEquals(List.of(Color.RED, Color.GREEN, Color.BLUE, Color.RED), seen);
    }

    @Test
    public void youtubeLinkOpensTheVideoScreen() throws Exception {
        TapatalkCustomImageView video = openPhotos().get(3);
        // The click listener appears only once the link has been recognised as a video, so the tap
        // waits for it.
        Screens.idleUntil(() -> video.hasOnClickListeners(), 15000);
        video.performClick();
        Intent intent = shadowOf(thread).getNextStartedActivity();
        assertEquals(YoutubeFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        YoutubeFullscreenActivity player = Robolectric.buildActivity(YoutubeFullscreenActivity.class, intent).setup().get();
        assertEquals("vid42Garden", player.videoId);
        WebView web = (WebView) player.findViewById(R.id.youtube_webview);
        assertEquals("http://www.youtube.com/watch?v=vid42Garden", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.isShown());
    }
}
