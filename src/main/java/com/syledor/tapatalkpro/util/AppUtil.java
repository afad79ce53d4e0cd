/*
 * Thin forwarding wrappers: each method only calls the StringUtil method with the same purpose, so
 * its behaviour, including null handling, is StringUtil's.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/** Small checks the forum home's lists make about the app, the network and their texts. */
public final class AppUtil {

    /** Whether the device is on a slow (2G) mobile connection: lists then skip their images. */
    public static boolean is2GNetwork(Context context) {
        return StringUtil.is2GState(context);
    }

    public static boolean isEmpty(String s) {
        return StringUtil.isEmpty(s);
    }

    /** A rebranded app paints its buttons in its own theme colour. */
    public static boolean hasCustomThemeColor(Context context) {
        return StringUtil.isRebranding(context);
    }

    /**
     * Passes both arguments through unchanged; StringUtil.setBackground decides what a null
     * drawable does.
     */
    public static void setBackground(View view, Drawable drawable) {
        StringUtil.setBackground(view, drawable);
    }
}
