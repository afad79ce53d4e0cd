/*
 * Launches the app the way the launcher would, under Robolectric with native graphics. It starts
 * DirectoryServer and ForumServer on free ports and sets a 360x640 dp xhdpi screen. It then builds
 * the package's launch activity and lets its main looper run in real time. Finally it prints the
 * window's visible texts and writes the rendered window to target/start.png. The system properties
 * tab and wait tune the run.
 */
package com.syledor.tapatalkpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.directory.DirectoryServer;
import standin.forum.ForumServer;

/**
 * The start command (README): starts the directory and forum stand-ins on 127.0.0.1, opens the
 * launcher activity as the system would, prints the visible texts of its window and writes a PNG of
 * it to target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        DirectoryServer directory = DirectoryServer.start(0);
        ForumServer forums = ForumServer.start(0);
        forums.pointForums(directory.data.forums);
        // Set before the activity is built so its resources and window follow it; xhdpi makes the
        // screen 720 by 1280 pixels.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the manifest's launch intent and is loaded by reflection.
        // asSubclass throws ClassCastException if that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // -Dtab=N adds a tab extra; the default -1 adds nothing, leaving the activity's own
        // choice.
        int tab = Integer.getInteger("tab", -1);
        if (tab >= 0) {
            launch.putExtra("tab", tab);
        }
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // -Dwait sets how many ms the looper runs in real time (2000 by default) so network
        // replies can land. The idle after it runs anything still queued before the texts are
        // read.
        Screens.runMainLooperFor(Long.getLong("wait", 2000), null);
        shadowOf(Looper.getMainLooper()).idle();
        for (String text : Screens.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = Screens.savePng(Screens.render(activity), new File("target/start.png"));
        System.out.println("screen written to " + png.getAbsolutePath());
        forums.stop();
        directory.stop();
    }
}
