/*
 * Passes the light-theme question straight to ThemeUtil, so both always give the same answer.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

/**
 * The display settings as the chat lists read them; the theme setting itself is ThemeUtil's.
 */
public final class SettingsUtil {

    private SettingsUtil() {
    }

    public static boolean isLightTheme(Context context) {
        return ThemeUtil.isLightTheme(context);
    }
}
