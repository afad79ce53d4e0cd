/*
 * Runs at most once per process. The first call to load sets the flag and checks whether the
 * system already resolves the medium family. Only when it does not, load reads the bundled font
 * and puts it into Typeface's private system font map by reflection, so later Typeface.create
 * calls with that family name find it.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Makes sure the "sans-serif-medium" family that the text views create exists: where the system
 * has no such family, the font bundled in assets/fonts is registered under that name.
 */
public class TypefaceLoader {

    private static final String FAMILY = "sans-serif-medium";
    private static final String ASSET = "fonts/sans-serif-medium.ttf";

    private static boolean loaded;

    /**
     * Synchronized so that two first calls on different threads cannot both run the registration.
     */
    public static synchronized void load(Context context) {
        if (loaded) {
            return;
        }
        // The flag is set before the work, so a failed registration is never retried on later
        // calls.
        loaded = true;
        // An unknown family name gives back the default typeface.
        if (!Typeface.DEFAULT.equals(Typeface.create(FAMILY, Typeface.NORMAL))) {
            return;
        }
        try {
            Typeface medium = Typeface.createFromAsset(context.getAssets(), ASSET);
            Field field = Typeface.class.getDeclaredField("sSystemFontMap");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Typeface> fontMap = (Map<String, Typeface>) field.get(null);
            fontMap.put(FAMILY, medium);
        } catch (Exception e) {
            // Systems without a font map (before Android 5) keep the default typeface.
            e.printStackTrace();
        }
    }
}
