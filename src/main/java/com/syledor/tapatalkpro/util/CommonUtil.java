/*
 * Static helpers that tolerate null where a null value has a clear meaning: null strings and lists
 * count as empty, and a null list joins to an empty string.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Locale;

/**
 * Small helpers of the onboarding screens.
 */
public final class CommonUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The values joined with commas. */
    public static String joinList(List<String> values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                // A null element is appended as the text "null", following StringBuilder.
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /** A count as shown on a card: 999, 1.2K, 3.4M. */
    public static String formatCount(int count) {
        // Counts below 1000, negative ones included, are shown as they are.
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            // One rounded decimal with a trailing .0 dropped: 1234 gives 1.2K, 1000 gives 1K, and
            // 2500000 gives 2.5M.
            return trimZero(String.format(Locale.US, "%.1f", count / 1000.0)) + "K";
        }
        return trimZero(String.format(Locale.US, "%.1f", count / 1000000.0)) + "M";
    }

    private static String trimZero(String s) {
        // Locale.US above guarantees a dot, so ".0" is the only suffix to strip.
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** The window of an onboarding screen: resizes for the keyboard, which starts hidden. */
    public static void setupWindowStyle(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without an input method manager or a view; the view supplies the window
        // token whose keyboard is closed.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
