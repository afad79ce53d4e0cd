/*
 * Static helpers that keep onboarding state in a private preferences file: the chosen tag names as
 * one joined string, the id of the forum to enter, and two flags. Every method fetches the file
 * anew through the application instance. Each writer applies its edit asynchronously.
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.CommonUtil;

import java.util.ArrayList;

public final class OnboardingPrefs {

    private static SharedPreferences getPrefs() {
        return TapatalkApp.getInstance().getSharedPreferences("com.syledor.newonboarding.obhelper", Context.MODE_PRIVATE);
    }

    /**
     * Clears only the onboarding file; the newuser_guidance flag set in the app preferences stays.
     */
    public static void clearPrefs() {
        getPrefs().edit().clear().apply();
    }

    /**
     * Writes to two stores, and each is applied on its own, so the two flags are not saved as one
     * atomic change.
     */
    public static void setFromOnboarding(Activity activity) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("from_ob", true).apply();

        SharedPreferences prefs1 = AppPrefs.getPreferences(activity);
        SharedPreferences.Editor editor1 = prefs1.edit();
        editor1.putBoolean("newuser_guidance", true).apply();
    }

    /**
     * The old value is removed first, and a new one is stored only when the joined string is
     * non-empty, so an empty list clears the key.
     */
    public static void saveSelectedTags(ArrayList<String> tagNames) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains("selected_tags")) {
            editor.remove("selected_tags");
        }
        String data = CommonUtil.joinList(tagNames);
        if (!CommonUtil.isEmpty(data)) {
            editor.putString("selected_tags", data);
        }
        editor.apply();
    }

    public static String getSelectedTags() {
        final SharedPreferences prefs = getPrefs();
        if (!prefs.contains("selected_tags")) {
            return "";
        }

        return prefs.getString("selected_tags", "");
    }

    /**
     * Zero means no forum: it removes the key, and getEnterFid then returns 0 again.
     */
    public static void saveEnterFid(int fid) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.contains("enter_fid")) {
            editor.remove("enter_fid");
        }

        if (fid != 0) {
            editor.putInt("enter_fid", fid);
        }

        editor.apply();
    }

    public static int getEnterFid() {
        final SharedPreferences prefs = getPrefs();
        if (!prefs.contains("enter_fid")) {
            return 0;
        }

        return prefs.getInt("enter_fid", 0);
    }

    public static void setCheckConfirmUserinfo(boolean checkConfirmUserinfo) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("check_confirm_userinfo", true).apply();
    }

    /**
     * An absent key reads as false, the same as a stored false.
     */
    public static boolean isCheckConfirmUserinfo() {
        final SharedPreferences prefs = getPrefs();
        if (!prefs.contains("check_confirm_userinfo")) {
            return false;
        }

        return prefs.getBoolean("check_confirm_userinfo", false);
    }
}
