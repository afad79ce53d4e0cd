/*
 * Holds the directory account's profile in a process-wide singleton backed by the app's
 * SharedPreferences. saveProfile copies fields from the account API's JSON into one editor and
 * applies them together. The getters read values back with empty-string or zero defaults, and the
 * setters write single values. Every call fetches the preferences through AppPrefs, so values
 * written elsewhere under these keys are seen as well.
 */
package com.syledor.tapatalkpro.bean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkEmailActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.net.JsonPreferences;

import org.json.JSONObject;

/**
 * The profile of the user's directory account (avatar, gender, birthday or age range, location,
 * follower counts), kept in the app's SharedPreferences (AppPrefs) under "tapatalk_" keys.
 */
public final class AccountHelper {

    public static final String KEY_AVATAR = "tapatalk_avatar";
    public static final String KEY_GENDER = "tapatalk_gender";
    public static final String KEY_LOCATION = "tapatalk_location";
    public static final String KEY_BIRTHDAY = "tapatalk_birthday";
    public static final String KEY_AGE_FROM = "tapatalk_age_from";
    public static final String KEY_AGE_END = "tapatalk_age_end";
    public static final String KEY_LATITUDE = "tapatalk_latitude";
    public static final String KEY_LONGITUDE = "tapatalk_longitude";
    public static final String KEY_FOLLOWER_COUNT = "tapatalk_follower_count";
    public static final String KEY_FOLLOWING_COUNT = "tapatalk_following_count";
    public static final String KEY_USERINFO_CONFIRMED = "tapatalk_userinfo_confirmed";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static AccountHelper instance;

    private final Context context;

    private AccountHelper(Context context) {
        // Keeping the application context avoids holding on to the Activity that first asked for
        // the instance. The given context is the fallback when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * synchronized so that two threads cannot create two instances. Later calls ignore their
     * context argument.
     */
    public static synchronized AccountHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AccountHelper(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppPrefs.getPrefs(context);
    }

    /** Opens the account's email screen so the user can give another e-mail address. */
    public static void changeEmail(Activity activity) {
        activity.startActivity(new Intent(activity, TapatalkEmailActivity.class).putExtra("update", true));
    }

    /**
     * Stores the profile the account API sends: "profile" ("gender", "location", "birthday",
     * "age_from", "age_end", "latitude", "longitude"), "basic" ("avatar") and "settings"
     * ("confirmed_userinfo").
     */
    public void saveProfile(JSONObject profile, JSONObject user, JSONObject settings) {
        SharedPreferences.Editor editor = prefs().edit();
        // When profile is given, every profile key is rewritten, so a field missing from the JSON
        // becomes "" or 0 instead of keeping its old value.
        if (profile != null) {
            JsonPreferences p = new JsonPreferences(profile);
            editor.putString(KEY_GENDER, p.getString("gender", ""));
            editor.putString(KEY_LOCATION, p.getString("location", ""));
            editor.putString(KEY_BIRTHDAY, p.getString("birthday", ""));
            editor.putString(KEY_AGE_FROM, p.getString("age_from", ""));
            editor.putString(KEY_AGE_END, p.getString("age_end", ""));
            editor.putLong(KEY_LATITUDE, p.getLong("latitude", 0L));
            editor.putLong(KEY_LONGITUDE, p.getLong("longitude", 0L));
        }
        if (user != null) {
            JsonPreferences u = new JsonPreferences(user);
            // Unlike the profile fields, avatar and confirmation are written only when their key
            // is present, so an answer without them keeps the stored values.
            if (u.contains("avatar")) {
                editor.putString(KEY_AVATAR, u.getString("avatar", ""));
            }
        }
        if (settings != null) {
            JsonPreferences s = new JsonPreferences(settings);
            if (s.contains("confirmed_userinfo")) {
                editor.putBoolean(KEY_USERINFO_CONFIRMED, s.getBooleanFlexible("confirmed_userinfo", false));
            }
        }
        // apply updates the in-memory values at once and writes to disk in the background, and all
        // the changes above land together.
        editor.apply();
    }

    public String getAvatarUrl() {
        return prefs().getString(KEY_AVATAR, "");
    }

    public void setAvatarUrl(String avatarUrl) {
        prefs().edit().putString(KEY_AVATAR, avatarUrl).apply();
    }

    /** The user has confirmed the name and avatar of the account. */
    public void setUserInfoConfirmed() {
        // Within this class, only saveProfile with a false "confirmed_userinfo" can set this back
        // to false.
        prefs().edit().putBoolean(KEY_USERINFO_CONFIRMED, true).apply();
    }

    public String getGender() {
        return prefs().getString(KEY_GENDER, "");
    }

    public String getBirthday() {
        return prefs().getString(KEY_BIRTHDAY, "");
    }

    public String getAgeFrom() {
        return prefs().getString(KEY_AGE_FROM, "");
    }

    public String getAgeEnd() {
        return prefs().getString(KEY_AGE_END, "");
    }

    public long getLatitude() {
        // Latitude and longitude are stored and read as long values and default to 0 when nothing
        // is stored.
        return prefs().getLong(KEY_LATITUDE, 0L);
    }

    public long getLongitude() {
        return prefs().getLong(KEY_LONGITUDE, 0L);
    }

    public int getFollowerCount() {
        // saveProfile never fills the follower counts, so they hold only what the setters last
        // wrote, or 0.
        return prefs().getInt(KEY_FOLLOWER_COUNT, 0);
    }

    public void setFollowerCount(int count) {
        prefs().edit().putInt(KEY_FOLLOWER_COUNT, count).apply();
    }

    public int getFollowingCount() {
        return prefs().getInt(KEY_FOLLOWING_COUNT, 0);
    }

    public void setFollowingCount(int count) {
        prefs().edit().putInt(KEY_FOLLOWING_COUNT, count).apply();
    }
}
