/*
 * Wraps the app's shared preferences to hold the directory account, so every caller goes through
 * one process-wide instance and reads the same stored values. saveUserInfo copies fields from an
 * account JSON into preferences in one batched edit, and the getters read them back with defaults
 * that mean "no account": an id of -1 and a null token. Sign-in state is worked out on each call
 * rather than stored: logged in needs both an id and a token, and the silent flag then splits that
 * into a real sign-in or a binding one. No value is cached in fields, so every getter reads
 * preferences afresh.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.net.JsonPreferences;

import org.json.JSONObject;

/**
 * The user's directory account (the Tapatalk ID): its ids, name, e-mail, session token and
 * flags, kept in the app's SharedPreferences (AppPrefs) under the keys the account API uses.
 */
public final class UserSession {

    public static final String KEY_AU_ID = "au_id";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_VIP = "vip";
    public static final String KEY_EMAIL_CONFIRMED = "email_confirmed";
    public static final String KEY_SILENT = "silent";
    public static final String KEY_HIDE_SIGNIN = "hide_signin";

    private static UserSession instance;

    private final Context context;

    private UserSession(Context context) {
        // Keeps the application context so the process-wide instance does not hold the caller's
        // Activity; falls back to the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two first calls racing still create one instance; the context passed on any
     * later call is ignored.
     */
    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppPrefs.getPrefs(context);
    }

    /**
     * Writes any key as a string; apply() updates the in-memory preferences at once, so a getter
     * called right after already sees the value.
     */
    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Stores the account as the account API describes it ("au_id", "user_id", "username",
     * "email", "vip", "email_confirmed", "silent", "token"); keys that are absent keep their
     * stored values.
     */
    public void saveUserInfo(JSONObject user) {
        if (user == null) {
            return;
        }
        JsonPreferences json = new JsonPreferences(user);
        SharedPreferences.Editor editor = prefs().edit();
        // Each key is written only when the JSON carries it, so a reply holding just "token"
        // replaces the token and leaves the stored name and ids alone.
        if (json.contains(KEY_AU_ID)) {
            // The -1 fallback matches the "no account" value getAuId returns.
            editor.putInt(KEY_AU_ID, json.getInteger(KEY_AU_ID, -1));
        }
        if (json.contains(KEY_USER_ID)) {
            editor.putString(KEY_USER_ID, json.getString(KEY_USER_ID, ""));
        }
        if (json.contains(KEY_USERNAME)) {
            editor.putString(KEY_USERNAME, json.getString(KEY_USERNAME, ""));
        }
        if (json.contains(KEY_EMAIL)) {
            editor.putString(KEY_EMAIL, json.getString(KEY_EMAIL, ""));
        }
        if (json.contains(KEY_TOKEN)) {
            // With a null default, a null lookup makes putString act as a remove, so getToken then
            // yields null and hasSession turns false.
            editor.putString(KEY_TOKEN, json.getString(KEY_TOKEN, null));
        }
        if (json.contains(KEY_VIP)) {
            editor.putBoolean(KEY_VIP, json.getBooleanFlexible(KEY_VIP, false));
        }
        if (json.contains(KEY_EMAIL_CONFIRMED)) {
            editor.putBoolean(KEY_EMAIL_CONFIRMED, json.getBooleanFlexible(KEY_EMAIL_CONFIRMED, false));
        }
        if (json.contains(KEY_SILENT)) {
            editor.putBoolean(KEY_SILENT, json.getBooleanFlexible(KEY_SILENT, false));
        }
        // One apply for the whole editor, so all fields from this call land together.
        editor.apply();
    }

    /** The account id, or -1 when there is no account. */
    public int getAuId() {
        return prefs().getInt(KEY_AU_ID, -1);
    }

    /**
     * Same value as getAuId under a second spelling.
     */
    public int getAuid() {
        return getAuId();
    }

    /** The Tapatalk ID is the account id. */
    public int getTapatalkId() {
        return getAuId();
    }

    /** The user id within the account system; the account id when none was given. */
    public String getUserId() {
        String userId = prefs().getString(KEY_USER_ID, null);
        // Example: with au_id 42 stored and user_id missing or empty this returns "42"; with
        // neither stored it returns an empty string.
        if (userId == null || userId.length() == 0) {
            int auId = getAuId();
            return auId == -1 ? "" : String.valueOf(auId);
        }
        return userId;
    }

    public String getUsername() {
        return prefs().getString(KEY_USERNAME, "");
    }

    public String getUserName() {
        return getUsername();
    }

    public String getEmail() {
        return prefs().getString(KEY_EMAIL, "");
    }

    /**
     * saveUserInfo never writes this key; only a saveString call with KEY_PASSWORD fills it,
     * otherwise it is empty.
     */
    public String getPassword() {
        return prefs().getString(KEY_PASSWORD, "");
    }

    /** The session token, or null when signed out. */
    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public String getSessionValue() {
        return getToken();
    }

    public boolean hasSession() {
        return getToken() != null;
    }

    public boolean isLoggedIn() {
        // Both parts are needed: a stored token with au_id still -1 counts as signed out here,
        // even though hasSession is true.
        return getAuId() != -1 && getToken() != null;
    }

    public boolean isGuest() {
        // A silent account with an id and a token is logged in, so it is not a guest.
        return !isLoggedIn();
    }

    /** An account created for the user without a name or password of their own. */
    public boolean isSilentUser() {
        return prefs().getBoolean(KEY_SILENT, false);
    }

    /** Signed in with an account of the user's own (not a silent one). */
    public boolean isSignedIn() {
        return isLoggedIn() && !isSilentUser();
    }

    /** A silent account is signed in, so a sign-in now binds a real account to it. */
    public boolean isBindingAccount() {
        return isLoggedIn() && isSilentUser();
    }

    public boolean isHideSignIn() {
        return prefs().getBoolean(KEY_HIDE_SIGNIN, false);
    }

    /** VIP by the account, or by a purchase the directory verified (VipValidator's "vip_status"). */
    public boolean isVip() {
        // Either source is enough: a positive "vip_status" grants VIP even when the account's own
        // vip flag is false.
        return prefs().getBoolean(KEY_VIP, false) || prefs().getInt("vip_status", 0) > 0;
    }

    public boolean isEmailConfirmed() {
        return prefs().getBoolean(KEY_EMAIL_CONFIRMED, false);
    }
}
