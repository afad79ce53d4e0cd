/*
 * Maps the light or dark setting, which is read again on every call, to styles, colours and
 * drawables. Activities call applyTheme before inflating views, then use the toolbar, tint and
 * check box helpers to colour single widgets. Drawables are found by name at runtime through
 * getIdentifier. The many one-line lookup methods all end in getDrawableId or getThemeDrawable and
 * behave the same way.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import com.syledor.tapatalkpro.view.FloatingActionMenu;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Picks resources and colours for the current theme (light or dark, see
 * {@link com.syledor.tapatalkpro.settings.ThemeUtil}). A themed drawable is named like its light
 * version with "_dark" appended; where the dark version does not exist the light one is used.
 */
public class ThemeUtil {

    /**
     * Nothing is cached here, so a changed setting takes effect on the next call without any
     * reset.
     */
    private static boolean isLight(Context context) {
        return com.syledor.tapatalkpro.settings.ThemeUtil.isLightTheme(context);
    }

    /** Sets the activity's theme; call before super.onCreate and setContentView. */
    public static void applyTheme(Activity activity) {
        // Views inflated before this call keep the attributes of the earlier theme, which is why
        // the call order matters.
        activity.setTheme(isLight(activity) ? R.style.TapatalkBaseLightStyle : R.style.TapatalkBaseDarkStyle);
    }

    /** Colours the activity's toolbar for the current theme. */
    public static void applyToolbarTheme(BaseActivity activity) {
        Toolbar toolbar = activity.getToolbar();
        // Activities without a toolbar return null and are left as they are. The light theme uses
        // accent, the dark theme uses glay_242526, and the title is white in both.
        if (toolbar != null) {
            toolbar.setBackgroundColor(activity.getResources().getColor(
                    isLight(activity) ? R.color.accent : R.color.glay_242526));
            toolbar.setTitleTextColor(Color.WHITE);
        }
    }

    /** Tints the view (a floating button or the floating menu's button) with the theme colour. */
    public static void applyThemeColor(Activity activity, View view) {
        ColorStateList color = ColorStateList.valueOf(getBackgroundColor(activity));
        // A tint on the menu layout would not reach its inner round button, so that button's
        // GradientDrawable is recoloured directly through setMenuButtonColor.
        if (view instanceof FloatingActionMenu) {
            ((FloatingActionMenu) view).setMenuButtonColor(color.getDefaultColor());
        } else {
            ViewCompat.setBackgroundTintList(view, color);
        }
    }

    /** Text and box colours of a check box on a themed dialog. */
    public static void applyCheckBoxStyle(Activity activity, CheckBox checkBox) {
        checkBox.setTextColor(getTextColor(activity));
        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(getBackgroundColor(activity)));
    }

    /** The theme's accent colour. */
    public static int getBackgroundColor(Context context) {
        // Unlike getTextColor, the resource id here does not depend on isLight, so every tint and
        // rounded background built on it uses the same resource in both themes.
        return context.getResources().getColor(R.color.accent);
    }

    /** Secondary text colour of the theme. */
    public static int getTextColor(Context context) {
        return context.getResources().getColor(isLight(context) ? R.color.text_gray_6e : R.color.text_gray_cc);
    }

    /** A button background in the theme colour with slightly rounded corners. */
    public static Drawable getButtonBackground(Context context) {
        // The radius goes through StringUtil.dpToPx first, because getRoundedBackground takes
        // pixels.
        return getRoundedBackground(context, StringUtil.dpToPx(context, 3.0F));
    }

    /** A background in the theme colour with the given corner radius in pixels. */
    public static Drawable getRoundedBackground(Context context, int radius) {
        // A new drawable is built on each call, so recolouring one view's background never changes
        // another's.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getBackgroundColor(context));
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** Colour resources for the pull-to-refresh spinner. */
    public static int[] getSwipeColors() {
        // Returns colour resource ids, not resolved colour values, so they must go to a method
        // that takes resources. A new array is made on each call.
        return new int[]{R.color.accent, R.color.orange_f1};
    }

    /** Same as {@link #getSwipeColors()}. */
    public static int[] getRefreshColors() {
        return getSwipeColors();
    }

    /** The drawable resource id of the named drawable for the current theme; 0 if none exists. */
    public static int getDrawableId(String name, Context context) {
        Resources res = context.getResources();
        String pkg = context.getPackageName();
        // Only the dark theme tries the suffixed name first. For example, "icon" in the dark theme
        // looks up "icon_dark", and if getIdentifier returns 0 it falls back to "icon". The light
        // theme never looks at _dark names.
        if (!isLight(context)) {
            int darkId = res.getIdentifier(name + "_dark", "drawable", pkg);
            if (darkId != 0) {
                return darkId;
            }
        }
        // Returns 0 when neither name exists, and 0 is not a valid resource id.
        return res.getIdentifier(name, "drawable", pkg);
    }

    /**
     * Alias of getDrawableId, as are the other int-returning one-line methods below. Each does the
     * same theme lookup and gives the same 0 for a missing name.
     */
    public static int getDrawableResId(String name, Context context) {
        return getDrawableId(name, context);
    }

    public static int getThemeDrawableId(String name, Context context) {
        return getDrawableId(name, context);
    }

    public static int getResourceId(String name, Context context) {
        return getDrawableId(name, context);
    }

    public static int getResourceIdByName(String name, Context context) {
        return getDrawableId(name, context);
    }

    public static int getThemeResource(String name, Context context) {
        return getDrawableId(name, context);
    }

    public static int getIconResource(String name, Context context) {
        return getDrawableId(name, context);
    }

    /** The named drawable for the current theme. */
    public static Drawable getThemeDrawable(String name, Context context) {
        // A missing name gives id 0, and getDrawable then throws Resources.NotFoundException, so
        // at least the light form of the name must exist.
        return context.getResources().getDrawable(getDrawableId(name, context));
    }

    /**
     * Alias of getThemeDrawable, like the other Drawable-returning one-line methods below.
     */
    public static Drawable getDrawable(String name, Context context) {
        return getThemeDrawable(name, context);
    }

    public static Drawable b(String name, Context context) {
        return getThemeDrawable(name, context);
    }

    public static Drawable getMenuIcon(String name, Context context) {
        return getThemeDrawable(name, context);
    }

    public static Drawable getThemeIcon(String name, Context context) {
        return getThemeDrawable(name, context);
    }
}
