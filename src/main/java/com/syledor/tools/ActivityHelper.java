/*
 * Static wrappers that screens call while they are created: the theme through ThemeUtil, the
 * window style through CommonUtil, and a broadcast of the sign-in-started action. Each wrapper
 * acts on the activity passed in.
 */
package com.syledor.tools;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.util.CommonUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;

/**
 * Screen set-up steps shared by the onboarding and account screens.
 */
public final class ActivityHelper {

    /** Broadcast when a sign-in to the directory account starts, so open screens can show it. */
    public static final String ACTION_SIGN_IN_STARTED = "com.syledor.tapatalkpro.action.SIGN_IN_STARTED";

    /** Applies the theme chosen in the settings; called before super.onCreate. */
    public static void setupTheme(Activity activity) {
        ThemeUtil.applyTheme(activity);
    }

    /** The window resizes for the keyboard, which starts hidden. */
    public static void setupWindow(Activity activity) {
        CommonUtil.setupWindowStyle(activity);
    }

    public static void notifySignInStarted(Activity activity) {
        // An implicit broadcast with no extras; any receiver registered for the action gets it.
        activity.sendBroadcast(new Intent(ACTION_SIGN_IN_STARTED));
    }
}
