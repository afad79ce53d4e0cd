/*
 * Checks that a forum's push switches round-trip through the directory server. A signed-in session
 * opens the account entry on tab 1 to get an activity context, then NotificationSettingsLoader
 * saves the settings for forum 201 and PushSettingHelper turns the blog push off. loadSettings
 * then reads the values back. Each step waits for push_settings to show up in the server's account
 * JSON before the next one starts, so the calls cannot overlap.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.syledor.tapatalkpro.action.NotificationSettingsLoader;
import com.syledor.tapatalkpro.action.SettingsCallback;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.NotificationSettings;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.settings.PushSettingHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.directory.DirectoryServer;

/** DIR-FOLLOW job 2: a forum's push switches saved on the directory, then the blog push muted. */
@RunWith(RobolectricTestRunner.class)
public class FollowSubscribeSettingsTest {

    private DirectoryServer directory;

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
    }

    @After
    public void stop() {
        directory.stop();
    }

    @Test
    public void pushSwitchesAreSavedAndTheBlogPushIsMuted() throws Exception {
        directory = DirectoryServer.start(0);
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .saveUserInfo(new JSONObject("{\"au_id\":1001,\"token\":\"tok-alice\",\"username\":\"alice\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                intent.putExtra(AccountEntryActivity.EXTRA_TAB, 1)).setup().get();

        final NotificationSettingsLoader loader = new NotificationSettingsLoader(activity);
        NotificationSettings settings = new NotificationSettings();
        // Only pm is set to 0 here; the other switches keep whatever NotificationSettings starts
        // with.
        settings.setPm(0);
        loader.saveSettings(201, "7", settings);
        // Waits until the first save has reached the server before the blog push is changed.
        Screens.idleUntil(() -> directory.data.accounts.optJSONObject(0).optJSONArray("push_settings") != null, 10000);

        PushSettingHelper.unsubscribeBlog(activity, 201, "7", 0);
        // String.valueOf turns a missing array into "null", so polling before it exists does not
        // throw.
        Screens.idleUntil(() -> String.valueOf(directory.data.accounts.optJSONObject(0).optJSONArray("push_settings"))
                .contains("\"blog\":0"), 10000);

        // The callback cannot assign a local variable, so the result is passed out through an
        // AtomicReference.
        final AtomicReference<NotificationSettings> read = new AtomicReference<>();
        loader.loadSettings(201, "7", new SettingsCallback() {
            @Override
            public void onSettings(NotificationSettings s) {
                read.set(s);
            }
        });
        Screens.idleUntil(() -> read.get() != null, 10000);
        // pm is still 0 from the first save, blog is 0 after the mute, and all stays 1, so muting
        // the blog left the other switches as they were.
        assertEquals(0, read.get().getPm());
        assertEquals(0, read.get().getBlog());
        assertEquals(1, read.get().getAll());
    }
}
