/*
 * Reads the switch between full and relative times from the app preferences.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * How times on cards are shown: the full date and time, or the short relative form (the default).
 * Set in SettingsActivity.
 */
public class DateFormatSettings {

    /** The settings key of the switch. */
    public static final String KEY_FULL_DATE = "setting_full_date";

    /**
     * Returns false when the key was never set, which means the relative form. SettingsActivity's
     * checkbox writes this key.
     */
    public static boolean useFullDate(Context context) {
        return AppPrefs.getPrefs(context).getBoolean(KEY_FULL_DATE, false);
    }
}
