/*
 * Static helpers for Robolectric tests. render draws an activity's window into an ARGB bitmap, and
 * savePng writes that bitmap as a PNG. visibleTexts walks a view tree and collects labelled texts
 * of the TextViews that are shown. idleUntil and runMainLooperFor drive the paused main looper
 * from the test thread while real background threads keep working. Both looper helpers sleep
 * between passes so background work has time to post its results.
 */
package com.syledor.tapatalkpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: render a window to PNG, dump visible texts, pump the main looper. */
final class Screens {
    private Screens() {}

    /** Software-draws the activity's decor view. Needs @GraphicsMode(NATIVE) to get real pixels. */
    static Bitmap render(Activity a) {
        View root = a.getWindow().getDecorView();
        // The size comes from the laid-out decor view. Before layout its width or height is 0 and
        // createBitmap throws, so the activity must be set up first.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        return bmp;
    }

    static File savePng(Bitmap bmp, File f) throws IOException {
        // getAbsoluteFile keeps getParentFile non-null for a bare file name, so a relative path
        // like target/start.png gets its folders. The mkdirs result is ignored, so a failure
        // surfaces as the FileOutputStream exception.
        f.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless and ignores the quality value. A false return is turned into an
            // IOException so no path is returned for an unwritten image.
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("compress failed");
        }
        return f;
    }

    /** Texts of shown TextViews (Button, EditText, Toolbar title included), top-to-bottom tree order. */
    static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole, children included.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            CharSequence t = tv.getText();
            int[] xy = new int[2];
            // Each entry reads ClassName@y: text, where y is the view's top on screen in pixels,
            // e.g. Button@120: Send. An empty EditText with a hint is listed with [hint] and its
            // hint instead.
            v.getLocationOnScreen(xy);
            if (t.length() > 0) out.add(v.getClass().getSimpleName() + "@" + xy[1] + ": " + t);
            else if (v instanceof EditText && tv.getHint() != null)
                out.add(v.getClass().getSimpleName() + "@" + xy[1] + ": [hint] " + tv.getHint());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first in child index order, so texts come out in tree order rather than sorted
            // by y.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * Runs posted main-looper work until cond is true. Background threads do real work meanwhile;
     * their post()/runOnUiThread() land in the (paused) main looper and run on idle().
     */
    static void idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        // The deadline uses the monotonic nanoTime clock; 10000 ms becomes 10_000_000_000 ns, well
        // within a long.
        long deadline = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            // Runs everything due on the main looper, including tasks that background threads
            // posted since the last pass. The condition is checked right after, so a met condition
            // returns without sleeping, and one idle pass always runs before a timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.nanoTime() > deadline) throw new AssertionError("timed out after " + timeoutMs + " ms");
            Thread.sleep(10);
        }
    }

    /** Keeps the main looper "running" in real time for the given duration (advances the fake clock too). */
    static void runMainLooperFor(long millis, Runnable everySecond) throws InterruptedException {
        // end and lastTick use wall time. The nanoTime deltas below advance the looper's clock by
        // the real time each pass took, about 20 ms plus work.
        long end = System.currentTimeMillis() + millis, lastTick = System.currentTimeMillis();
        long last = System.nanoTime();
        while (System.currentTimeMillis() < end) {
            long now = System.nanoTime();
            // PAUSED looper mode: SystemClock only moves when we advance it, so postDelayed needs idleFor
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            // everySecond may be null. It fires once at least 1000 ms of wall time has passed
            // since the last tick, so a 2000 ms run calls it about once or twice.
            if (everySecond != null && System.currentTimeMillis() - lastTick >= 1000) {
                lastTick = System.currentTimeMillis();
                everySecond.run();
            }
            Thread.sleep(20);
        }
    }
}
