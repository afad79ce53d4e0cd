/*
 * Reads from the app preferences whether post images load without a tap on mobile data; a missing
 * key counts as loading them.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

/** What the app does on a mobile data connection: whether images in posts load by themselves. */
public class MobileDataSettings {

    public static final String KEY_IMAGE_AUTO_LOAD = "mobile_data_image_auto_load";

    /** True unless the user chose tap-to-load images on mobile data. */
    public static boolean isImageAutoLoad(Context context) {
        return AppPrefs.getPrefs(context).getBoolean(KEY_IMAGE_AUTO_LOAD, true);
    }
}
