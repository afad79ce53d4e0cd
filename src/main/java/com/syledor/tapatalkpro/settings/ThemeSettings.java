/*
 * Delegates to ThemeUtil.isLightTheme, so it follows the same stored theme value.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

/**
 * The theme setting, as read by the feed, notification and chat screens.
 */
public class ThemeSettings {

    public static boolean isLightTheme(Context context) {
        return ThemeUtil.isLightTheme(context);
    }
}
