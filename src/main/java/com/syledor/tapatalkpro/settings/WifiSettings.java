/*
 * Reads from the app preferences whether post images load without a tap on Wi-Fi, under a key kept
 * apart from MobileDataSettings.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

/** What the app does on Wi-Fi: whether images in posts load by themselves. */
public class WifiSettings {

    public static final String KEY_IMAGE_AUTO_LOAD = "wifi_image_auto_load";

    /** True unless the user chose tap-to-load images on Wi-Fi. */
    public static boolean isImageAutoLoad(Context context) {
        return AppPrefs.getPrefs(context).getBoolean(KEY_IMAGE_AUTO_LOAD, true);
    }
}
