/*
 * Holds a text view's font options: a view type set after construction, and a size offset from the
 * preferences that applies only once that type is set. The static helper prepares the medium
 * typeface through TypefaceLoader.
 */
package com.syledor.tapatalkpro.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * Font settings of a text view: the extra text size the user chose in the settings, which only
 * views made flexible (given a view type) take on.
 */
public class FontHelper {

    /** The kind of text a flexible view shows. */
    public enum ViewType {
    }

    /** Preference with the extra text size in sp (may be negative); 0 by default. */
    private static final String KEY_FONT_SIZE_OFFSET = "font_size_offset";

    private final Context context;
    private ViewType viewType;

    public FontHelper(Context context, AttributeSet attrs) {
        this.context = context;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    /** Pixels to add to the view's text size: the user's extra size for flexible views, else 0. */
    public float getTextSizeOffset() {
        if (viewType == null) {
            return 0;
        }
        // Read on every call, so a changed preference applies the next time the view asks.
        int offsetSp = AppPrefs.getPrefs(context).getInt(KEY_FONT_SIZE_OFFSET, 0);
        // Converted with the current scaled density; for example, 2 sp at a scaled density of 3.0
        // gives 6.0 px. A negative offset shrinks the text.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, offsetSp,
                context.getResources().getDisplayMetrics());
    }

    /** Makes the medium typeface available before "sans-serif-medium" is created. */
    public static void applyMediumTypeface(Activity activity) {
        TypefaceLoader.load(activity);
    }
}
