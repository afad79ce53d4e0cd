/*
 * Reports whether times use the 24-hour clock by asking Android's DateFormat, which follows the
 * device's settings rather than an app preference.
 */
package com.syledor.tapatalkpro.settings;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Display settings read from the device.
 */
public class SettingsHelper {

    /** True when the user has times shown on the 24-hour clock (the device's setting). */
    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }
}
