/*
 * Reads a forum's push switches from the directory, changes one and writes them all back, all
 * inside NotificationSettingsLoader's callback.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;

import com.syledor.tapatalkpro.action.NotificationSettingsLoader;
import com.syledor.tapatalkpro.action.SettingsCallback;
import com.syledor.tapatalkpro.bean.NotificationSettings;

/**
 * Changes single push switches of a forum account on the directory.
 */
public final class PushSettingHelper {

    private PushSettingHelper() {
    }

    /**
     * Turns off the blog pushes of the user on the forum: the stored switches are read, the blog
     * one is set to 0 and they are saved back. The site type does not change the request.
     */
    public static void unsubscribeBlog(Activity activity, final int forumId, final String userId, int siteType) {
        final NotificationSettingsLoader loader = new NotificationSettingsLoader(activity);
        loader.loadSettings(forumId, userId, new SettingsCallback() {
            @Override
            public void onSettings(NotificationSettings settings) {
                if (settings == null) {
                    // When nothing was loaded, default settings are saved, so every other switch
                    // takes its default value too.
                    settings = new NotificationSettings();
                }
                settings.setBlog(0);
                // Saving runs inside the callback, after the load, so the other switches go back
                // as they were read.
                loader.saveSettings(forumId, userId, settings);
            }
        });
    }
}
