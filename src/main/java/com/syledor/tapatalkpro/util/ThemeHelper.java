/*
 * Sets an activity's theme before its views exist: either the fixed onboarding style, or the light
 * or dark base style that ThemeUtil.applyTheme picks from the settings.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;

import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Sets the theme of the onboarding screens; call before super.onCreate.
 */
public class ThemeHelper {

    /** The onboarding look, used while a new user goes through the onboarding steps. */
    public static void applyOnboardingTheme(Activity activity) {
        activity.setTheme(R.style.TapatalkOnboardingStyle);
    }

    /** The theme the user chose in the settings. */
    public static void applyDefaultTheme(Activity activity) {
        ThemeUtil.applyTheme(activity);
    }
}
