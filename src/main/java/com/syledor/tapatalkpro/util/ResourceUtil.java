/*
 * Resolves drawables from their names at run time. For a menu icon under a dark theme, it uses the
 * "_dark" variant when one exists and the plain drawable otherwise.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.settings.ThemeUtil;

/**
 * Looks up drawables by name.
 */
public final class ResourceUtil {

    /** The id of the drawable of that name, 0 when there is none. */
    public static int getDrawableId(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * A menu icon for the theme in use: under a dark theme the "_dark" variant of the name where
     * one exists.
     */
    public static int getMenuIconDrawable(String name, Context context) {
        if (!ThemeUtil.isLightTheme(context)) {
            // Under a dark theme "ic_share" first tries ic_share_dark; 0 means there is no such
            // drawable, so the plain name is used.
            int dark = getDrawableId(name + "_dark", context);
            if (dark != 0) {
                return dark;
            }
        }
        return getDrawableId(name, context);
    }
}
