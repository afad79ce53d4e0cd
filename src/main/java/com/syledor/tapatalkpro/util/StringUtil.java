/*
 * Static helpers called throughout the app. They cover null-tolerant string and list checks
 * (several under more than one name), number parsing that turns bad input into 0, URL and tag
 * normalising, package and device queries, and account checks through UserSession and
 * ForumManager. There are also view, keyboard, time and file helpers. The app-kind flags all come
 * from the single R.bool.is_rebranding value, so changing that resource flips every one of them
 * together. The only shared state is the static deviceId, written by getDeviceId, plus a few
 * preference keys read and written through AppPrefs.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.format.DateUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tools.net.NetworkUtils;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shared static helpers: string and list checks, device and app information, the app-kind flags
 * read from R.bool.is_rebranding, and small view and keyboard helpers.
 */
public final class StringUtil {

    /** The formatted device id, kept once getDeviceId has worked it out. */
    public static String deviceId = null;

    /**
     * Preference key for the id getDeviceId makes when the device reports no ANDROID_ID; storing
     * it gives the same id on later runs.
     */
    private static final String KEY_GENERATED_DEVICE_ID = "generated_device_id";
    /**
     * Preference key under which applyGaId stores the forum's analytics id.
     */
    private static final String KEY_REBRANDING_GA_ID = "rebranding_ga_id";

    // ---------------------------------------------------------------- strings and lists

    public static boolean isEmpty(CharSequence s) {
        // Null counts as empty, so callers need no separate null test.
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** Same as isEmpty(CharSequence). */
    public static boolean p(String s) {
        return isEmpty(s);
    }

    public static boolean notEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String s) {
        // trim drops every character up to U+0020, so "\t\n " counts as blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmptyList(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    public static boolean isEmptyUri(Uri uri) {
        // A Uri whose string form is empty counts the same as null.
        return uri == null || isEmpty(uri.toString());
    }

    public static boolean isNullUri(Uri uri) {
        return isEmptyUri(uri);
    }

    public static boolean isUriEmpty(Uri uri) {
        return isEmptyUri(uri);
    }

    /** A missing or non-numeric value reads as 0. */
    public static int toInt(String s) {
        // Trimmed before parsing, so " 12 " reads 12, while "12a" or "3000000000" (beyond int
        // range) reads 0.
        if (isBlank(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A missing or non-numeric value reads as 0. */
    public static long toLong(String s) {
        if (isBlank(s)) {
            return 0L;
        }
        try {
            // Same rules as toInt, with long range: a value past Long.MAX_VALUE reads 0.
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** A user id as it comes in a SAX text chunk. */
    public static int parseUid(String element) {
        return toInt(element);
    }

    /** Ids of 0 or below stand for no account. */
    public static boolean isInvalidId(int id) {
        return id <= 0;
    }

    /** The values joined with commas. */
    public static String join(ArrayList<String> values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (String value : values) {
                // A comma goes only between values: ["a","b"] gives "a,b", a null or empty list
                // gives "", and a null element shows as "null".
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(value);
            }
        }
        return builder.toString();
    }

    /** The forum ids joined with commas. */
    public static String joinForumIds(ArrayList<TapatalkForum> forums) {
        ArrayList<String> ids = new ArrayList<String>();
        if (forums != null) {
            for (TapatalkForum forum : forums) {
                // Ids are joined with no padding: forums 3 and 17 give "3,17".
                ids.add(String.valueOf(forum.getId()));
            }
        }
        return join(ids);
    }

    /** "id:name" of each forum, for logs. */
    public static String forumListToString(ArrayList<TapatalkForum> forums) {
        if (forums == null) {
            // A null list prints "null", while an empty list prints "[]".
            return "null";
        }
        StringBuilder builder = new StringBuilder("[");
        for (int i = 0; i < forums.size(); i++) {
            TapatalkForum forum = forums.get(i);
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(forum.getId()).append(":").append(forum.getName());
        }
        return builder.append("]").toString();
    }

    public static String listToString(ArrayList<TapatalkForum> forums) {
        return forumListToString(forums);
    }

    /**
     * The key a followed item is ordered under, back to its id: a forum's key is its id, a tag's
     * key is InterestTag.ORDER_KEY_PREFIX followed by the tag.
     */
    public static String orderKeyToId(String orderKey) {
        if (isEmpty(orderKey)) {
            return "";
        }
        // Keys without the prefix are returned as they are; the prefix followed by "cars" gives
        // "cars".
        if (orderKey.startsWith(InterestTag.ORDER_KEY_PREFIX)) {
            return orderKey.substring(InterestTag.ORDER_KEY_PREFIX.length());
        }
        return orderKey;
    }

    /** URL-encodes as UTF-8. */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            // URLEncoder writes a space as "+": "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String urlEncode(String s) {
        return encode(s);
    }

    /**
     * Text that comes as HTML (a forum's current_action for instance): the markup is dropped and
     * entities decoded, returned as UTF-8 bytes.
     */
    public static byte[] decode(byte[] bytes) throws UnsupportedEncodingException {
        // The bytes are read as UTF-8 before parsing; Html.fromHtml drops tags and turns "&amp;"
        // into "&", then outer white space is trimmed.
        String html = new String(bytes, "UTF-8");
        return Html.fromHtml(html).toString().trim().getBytes("UTF-8");
    }

    /**
     * Drops the control bytes (other than tab, line feed and carriage return) that forums leave
     * in post content and that break the text shown.
     */
    public static byte[] sanitizeBytes(byte[] bytes) {
        if (bytes == null) {
            return new byte[0];
        }
        byte[] out = new byte[bytes.length];
        int n = 0;
        for (byte b : bytes) {
            // Bytes 0x00–0x1F other than tab, LF and CR are dropped. Bytes of 0x80 and above are
            // negative in Java and pass, so multibyte UTF-8 characters stay whole.
            if (b >= 0 && b < 0x20 && b != '\t' && b != '\n' && b != '\r') {
                continue;
            }
            out[n++] = b;
        }
        // Copied into an exact-length array, so {'a', 0x01, 'b'} gives {'a', 'b'}.
        byte[] result = new byte[n];
        System.arraycopy(out, 0, result, 0, n);
        return result;
    }

    /** The password as the lower-case hex MD5 digest of its UTF-8 bytes. */
    public static String encodePassword(String password) {
        if (password == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(password.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lower-case hex digits, so byte 0x0a gives "0a", not "a",
                // and the 16-byte digest gives 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return password;
        }
    }

    /**
     * One tag or a comma-separated list of tags, each trimmed with inner white space collapsed,
     * empty entries dropped. Running it twice gives the same string.
     */
    public static String encodeTag(String tags) {
        if (tags == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String tag : tags.split(",")) {
            // Each piece is trimmed and inner runs of white space become one space: " a  b , ,c"
            // gives "a b,c", with the blank piece dropped.
            String t = tag.trim().replaceAll("\\s+", " ");
            if (t.length() == 0) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(t);
        }
        return builder.toString();
    }

    /** A tag as shown on a card ("#tag") back to the plain tag. */
    public static String formatTag(String tag) {
        if (tag == null) {
            return "";
        }
        String t = tag.trim();
        // Every leading "#" is removed, and the second trim handles a space after it: "##cars "
        // and "# cars" both give "cars".
        while (t.startsWith("#")) {
            t = t.substring(1);
        }
        return t.trim();
    }

    public static boolean isEmail(String s) {
        // Trimmed before matching, so an address with a trailing space still counts.
        return !isEmpty(s) && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }

    public static boolean isValidUrl(String url) {
        return !isEmpty(url) && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /** The host of the URL, or "" when it has none. */
    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        try {
            // URI.create throws on characters such as spaces, which is caught below as "". A URL
            // with no scheme, such as "f.com/x", has no host and also gives "".
            String host = URI.create(url.trim()).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    /** The host without a leading "www."; a URL without scheme is read as http. */
    public static String getDomain(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String u = url.trim();
        if (!u.contains("://")) {
            u = "http://" + u;
        }
        String host = getHost(u);
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /** The URL without its "http://" or "https://". */
    public static String stripProtocol(String url) {
        if (url == null) {
            return "";
        }
        return url.replaceFirst("^(?i)https?://", "");
    }

    // ---------------------------------------------------------------- app and build

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags of 0 are enough, since only the basic version fields are read.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /** The version name of the installed package. */
    public static String getVersionName(Context context) {
        try {
            String name = packageInfo(context).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        try {
            // 0 when the app's own package cannot be found.
            return packageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The build number, the package's version code. */
    public static String getBuildVersion(Context context) {
        return String.valueOf(getVersionCode(context));
    }

    /**
     * When the installed package was built: the time stamp of its classes.dex entry, in seconds.
     * "" when the package file cannot be read.
     */
    public static String getBuildTime(Context context) {
        ZipFile zip = null;
        try {
            String sourceDir = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0).sourceDir;
            if (sourceDir == null) {
                return "";
            }
            zip = new ZipFile(sourceDir);
            ZipEntry entry = zip.getEntry("classes.dex");
            // A missing entry, or an entry with an unknown time (-1), gives "".
            if (entry == null || entry.getTime() <= 0) {
                return "";
            }
            // ZipEntry times are in milliseconds, so 1500000000000 becomes "1500000000".
            return String.valueOf(entry.getTime() / 1000);
        } catch (Exception e) {
            return "";
        } finally {
            // The archive is closed on every path, including the early returns inside try.
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean hasBuildTime(Context context) {
        // True only when the time of classes.dex could be read.
        return !isEmpty(getBuildTime(context));
    }

    /** The label of the application. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    /** A debuggable build. */
    public static boolean isDebugBuild(Context context) {
        // A null context counts as not debuggable.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode(Context context) {
        return isDebugBuild(context);
    }

    // ---------------------------------------------------------------- kind of app (R.bool)

    /** A rebranded (single forum, "bring your own") build: R.bool.is_rebranding. */
    public static boolean isRebranding(Context context) {
        return context.getResources().getBoolean(R.bool.is_rebranding);
    }

    public static boolean isByoApp(Context context) {
        return isRebranding(context);
    }

    public static boolean isSingleForumApp(Context context) {
        return isRebranding(context);
    }

    /** Rebranded apps have no VIP offer, so no "why ads" link. */
    public static boolean shouldHideWhyAds(Context context) {
        return isRebranding(context);
    }

    /** Rebranded apps keep their sessions out of the directory's log. */
    public static boolean isLogDisabled(Context context) {
        return isRebranding(context);
    }

    /** Rebranded apps have no followed-forum list, so pushes get no view/mute actions. */
    public static boolean isActionsDisabled(Context context) {
        return isRebranding(context);
    }

    public static boolean shouldHideActions(Context context) {
        return isActionsDisabled(context);
    }

    /** Rebranded apps show none of the directory's social features (follow, VIP, badges). */
    public static boolean isSocialDisabled(Context context) {
        return isRebranding(context);
    }

    public static boolean shouldHideFollowButton(Context context) {
        return isSocialDisabled(context);
    }

    public static boolean shouldHideBanner(Context context) {
        return isSocialDisabled(context);
    }

    /** Rebranded apps share the forum's own topic link rather than the directory's. */
    public static boolean useSecondaryLinkFormat(Context context) {
        return isRebranding(context);
    }

    /** The device is set to a region where Google's push service is not reachable (China). */
    public static boolean isRestrictedRegion(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the country of the configured locale is checked, not the network: "zh_CN" matches,
        // "zh_TW" does not.
        return locale != null && "CN".equalsIgnoreCase(locale.getCountry());
    }

    /** The device has a camera to take a photo or video with. */
    public static boolean l(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        // FEATURE_CAMERA stands for a back camera; "camera.any" also counts a device with only a
        // front camera.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || pm.hasSystemFeature("android.hardware.camera.any");
    }

    // ---------------------------------------------------------------- device

    /**
     * The device's ANDROID_ID, or, where it has none, an id made once and kept in the
     * preferences. Also keeps its formatted form in deviceId.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A blank ANDROID_ID (null or white space) switches to the stored id, or to a newly made
        // one.
        if (isBlank(id)) {
            id = AppPrefs.getPrefs(context).getString(KEY_GENERATED_DEVICE_ID, "");
            if (isEmpty(id)) {
                // A random UUID without its dashes: 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // Stored so later calls return the same id; apply writes it in the background.
                AppPrefs.getPrefs(context).edit().putString(KEY_GENERATED_DEVICE_ID, id).apply();
            }
        }
        // The formatted form is kept in deviceId while the raw id is returned, so the two may
        // differ in case and spacing.
        deviceId = formatDeviceId(id);
        return id;
    }

    /** The id as sent in request parameters: trimmed and lower case. */
    public static String formatDeviceId(String id) {
        // " AbC " gives "abc"; null gives "".
        return id == null ? "" : id.trim().toLowerCase(Locale.US);
    }

    /** The formatted id, URL-encoded for a query string. */
    public static String encodeDeviceId(String id) {
        // Formatted before encoding, so the query value matches the lower-case form in deviceId.
        return encode(formatDeviceId(id));
    }

    /** The device's maker and model. */
    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The locale in use, as "en_US". */
    public static String getLocale(Context context) {
        // Gives language and country joined by "_", as in "en_US", or just "en" when no country is
        // set.
        return context.getResources().getConfiguration().locale.toString();
    }

    /** The language in use, as "en". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean isTablet(Context context) {
        // The mask keeps only the screen-size bits; large and xlarge screens count as tablets.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Width and height of the screen, in pixels. */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width comes first; both values follow the current orientation.
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    public static int dpToPx(Context context, float dp) {
        // applyDimension multiplies by the density and the cast truncates: at density 1.5, 1.5 dp
        // gives 2 px and 1 dp gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network reads as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** On a 2G mobile connection (GPRS, EDGE, CDMA, 1xRTT or iDEN). */
    public static boolean is2GState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Wi-Fi and other non-mobile networks never count as 2G.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        // 3G, LTE and unknown subtypes all return false.
        switch (info.getSubtype()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
            case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    /** No network to reach the servers with. */
    public static boolean isOfflineMode(Context context) {
        return !NetworkUtils.isNetworkAvailable(context);
    }

    /** Opens an HTTP connection to the URL (not yet connected). */
    public static HttpURLConnection openConnection(URL url) throws IOException {
        // The result is cast, so a URL with a non-HTTP scheme such as file: throws
        // ClassCastException.
        return (HttpURLConnection) url.openConnection();
    }

    // ---------------------------------------------------------------- accounts

    /** Not signed in to the directory account. */
    public static boolean isGuest(Context context) {
        return !UserSession.getInstance(context).isLoggedIn();
    }

    public static boolean isTapatalkLoggedIn(Context context) {
        return UserSession.getInstance(context).isLoggedIn();
    }

    /** The directory account's user name. */
    public static String getUserName(Context context) {
        return UserSession.getInstance(context).getUsername();
    }

    /** The forum carries a signed-in user of its own. */
    public static boolean isForumLoggedIn(Context context, TapatalkForum forum) {
        // Judged only by a user name stored on the forum; the context is not read.
        return forum != null && !isEmpty(forum.getUserName());
    }

    public static boolean isLoggedIn(Context context, TapatalkForum forum) {
        return isForumLoggedIn(context, forum);
    }

    /** Forums a widget can show: those the user is signed in to. */
    public static boolean hasAccess(Context context, TapatalkForum forum) {
        return isForumLoggedIn(context, forum);
    }

    /** The forum is among the followed (stored) forums. */
    public static boolean isFollowing(Context context, Integer forumId) {
        // A null id counts as not followed.
        return forumId != null && ForumManager.hasForum(context, forumId.intValue());
    }

    /**
     * Clears the preferences kept for one forum: its collapsed state, top members switch, last
     * tab and logo popup counters.
     */
    public static void removeForumPreferences(Context context, TapatalkForum forum) {
        // Some keys take the id as a string, one takes the int id and one the whole forum; each
        // must match the form used when the key was written.
        String id = String.valueOf(forum.getId());
        // All five keys are removed in one edit and one write.
        AppPrefs.getPrefs(context).edit()
                .remove(AppPrefs.forumCollapsedKey(forum.getId()))
                .remove(AppPrefs.topMembersKey(id))
                .remove(AppPrefs.getLastTabKey(forum))
                .remove("forumid_logo_show_" + id)
                .remove("forumid_logo_show_time" + id)
                .apply();
    }

    /** Keeps a rebranded forum's Google Analytics id for the tracker. */
    public static void applyGaId(String gaId) {
        // Goes through the application instance, so no caller context is needed; a later call
        // replaces the stored id.
        AppPrefs.getPrefs(TapatalkApp.getInstance()).edit().putString(KEY_REBRANDING_GA_ID, gaId).apply();
    }

    /**
     * Opens the sign-up screen; isSaveProfile and dataFrom go to it as the extras its sign-up form
     * reads.
     */
    public static void openRegister(Activity activity, boolean isSaveProfile, String dataFrom) {
        Intent intent = new Intent();
        // The class is named by a string, so a missing sign-up screen shows up only at run time,
        // when startActivity throws ActivityNotFoundException.
        intent.setClassName(activity, "com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity");
        intent.putExtra("tag_bool_is_save_profile", isSaveProfile);
        intent.putExtra("TAG_STRING_DATA_FROM", dataFrom);
        activity.startActivity(intent);
    }

    // ---------------------------------------------------------------- activities and views

    /** The activity is gone or going. */
    public static boolean isInvalidActivity(Activity activity) {
        // A null activity also counts as invalid.
        return activity == null || activity.isFinishing();
    }

    public static boolean isRestricted(Activity activity) {
        return isInvalidActivity(activity);
    }

    /** The screen hosts forum content (it carries a forum status), not a search screen of its own. */
    public static boolean isEmbeddedMode(Activity activity) {
        // Judged only by whether the "forumStatus" extra is present, whatever its value.
        return activity != null && activity.getIntent() != null
                && activity.getIntent().hasExtra("forumStatus");
    }

    /** Lets the window resize for the keyboard, which starts hidden. */
    public static void prepareActivity(Activity activity) {
        // Both flags go into one mode: the window resizes for the keyboard, and the keyboard
        // starts hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void initActivity(Activity activity) {
        prepareActivity(activity);
    }

    /** Applies the language chosen in the settings ("language" key) to the activity's resources. */
    public static void applyLocale(Activity activity) {
        String language = AppPrefs.getPrefs(activity).getString("language", "");
        if (isEmpty(language)) {
            return;
        }
        Locale locale;
        // "pt_BR" and "pt-BR" both split into language and country; "de" gives a locale with a
        // language only.
        String[] parts = language.split("[_-]");
        locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        // A copy of the current configuration, so only the locale changes.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.locale = locale;
        // Applies to the activity's resources from here on; views made before this call keep their
        // text.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /** The action bar view of a forum's home: a clickable row (R.id.layout) holding its name (R.id.name). */
    public static View createActionBarView(Activity activity) {
        RelativeLayout layout = new RelativeLayout(activity);
        // Ids are set so callers can find the row and the name with findViewById.
        layout.setId(R.id.layout);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView name = new TextView(activity);
        name.setId(R.id.name);
        name.setSingleLine(true);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        name.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(name, params);
        return layout;
    }

    /** Card margins for where the card stands in its list. */
    public static void applyCardPosition(Context context, CardView cardView, CardPositionStatus status) {
        if (cardView == null || !(cardView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
        // 4 dp in pixels, e.g. 8 px at density 2.
        int gap = dpToPx(context, 4.0F);
        // Only middle changes the margins; other positions keep what the layout set.
        switch (status) {
            case middle:
                params.topMargin = gap;
                params.bottomMargin = gap;
                break;
        }
        // Setting the params again makes the view lay out with the new margins.
        cardView.setLayoutParams(params);
    }

    /** The light-theme or the dark-theme resource, for the theme in use. */
    public static int getThemeBackgroundResId(Context context, int lightResId, int darkResId) {
        return ThemeUtil.isLightTheme(context) ? lightResId : darkResId;
    }

    /** The theme's selectable item background, for list rows. */
    public static Drawable getBackgroundDrawable(Context context) {
        // Resolved from the passed context's theme, so the drawable follows that theme.
        TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.selectableItemBackground });
        Drawable drawable = a.getDrawable(0);
        // The array is recycled, but the drawable taken from it stays usable.
        a.recycle();
        return drawable;
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /** Link spans of the text shown without their underline. */
    public static void removeLinkUnderline(TextView textView) {
        // Works on a copy of the text; the setText at the end puts the changed copy in place.
        Spannable spannable = new SpannableString(textView.getText());
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            // Each URLSpan is swapped for one with the same URL, range and flags that still gets
            // link colouring but draws no underline.
            spannable.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, end, flags);
        }
        textView.setText(spannable);
    }

    /**
     * The toggle shows or hides the password typed in the field; shown says how it starts. The
     * toggle is selected while the password is shown.
     */
    public static void bindPasswordToggle(final ImageView toggle, final EditText field, boolean shown) {
        // The start state is applied before the listener is set, so the first click flips it.
        applyPasswordShown(toggle, field, shown);
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's selected state is the only record of whether the password shows.
                applyPasswordShown(toggle, field, !toggle.isSelected());
            }
        });
    }

    public static void setupPasswordToggle(ImageView toggle, EditText field, boolean shown) {
        bindPasswordToggle(toggle, field, shown);
    }

    private static void applyPasswordShown(ImageView toggle, EditText field, boolean shown) {
        toggle.setSelected(shown);
        // The cursor position is read before the transformation changes and put back afterwards.
        int selection = field.getSelectionEnd();
        field.setTransformationMethod(shown ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // -1 means the field had no selection, so none is set.
        if (selection >= 0) {
            field.setSelection(selection);
        }
    }

    /** Focuses the field after the delay and opens the keyboard for it. */
    public static void requestFocusDelayed(final View view, long delayMillis) {
        // Runs on the view's thread after the delay; SHOW_IMPLICIT asks for the keyboard without
        // forcing it.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMillis);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token ties the request to the view's window; flags of 0 hide the keyboard
            // however it was shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftKeyboard(context, view);
    }

    public static void showToast(Context context, String text) {
        // A short toast, while showText shows a long one.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /** Shows a server's message, given as UTF-8 bytes. */
    public static void showMessage(Activity activity, byte[] text) {
        try {
            // The bytes are read as UTF-8, and the fallback uses the platform's default charset.
            showText(activity, new String(text, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            showText(activity, new String(text));
        }
    }

    // ---------------------------------------------------------------- time

    /** A time in seconds as "3 minutes ago", or the date once it is over a week old. */
    public static String formatTimeDefault(Context context, int seconds) {
        // 1000L forces long arithmetic, since a time such as 1500000000 seconds times 1000 would
        // overflow an int.
        long millis = seconds * 1000L;
        // MINUTE_IN_MILLIS makes minutes the smallest unit shown.
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /** A time in seconds as the full date and time. */
    public static String formatTimeFull(Context context, int seconds) {
        return DateUtils.formatDateTime(context, seconds * 1000L, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }

    /** A time in seconds: the time of day when it is today, the date otherwise. */
    public static String formatTime(Context context, int seconds) {
        long millis = seconds * 1000L;
        // isToday compares with the device's current day in its own time zone.
        if (DateUtils.isToday(millis)) {
            return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_TIME);
        }
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public static String formatTime24Hour(Context context, int seconds) {
        return formatClock(seconds, "HH:mm");
    }

    public static String formatTime12Hour(Context context, int seconds) {
        return formatClock(seconds, "h:mm a");
    }

    /** The time of day when it is today, with the date before it otherwise. */
    private static String formatClock(int seconds, String clockPattern) {
        long millis = seconds * 1000L;
        // For other days the month and day come first, as in the pattern "MMM d, h:mm a".
        String pattern = DateUtils.isToday(millis) ? clockPattern : "MMM d, " + clockPattern;
        // A new formatter is built on each call, so concurrent callers share none;
        // Locale.getDefault sets the month names.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** A post's date as relative time for recent posts, the date and time otherwise. */
    public static String formatDate(Date date, Context context) {
        if (date == null) {
            return "";
        }
        long millis = date.getTime();
        // Posts under 24 hours old get relative text, older ones a medium date and short time in
        // the default locale. A future date also counts as recent, since the difference is
        // negative.
        if (System.currentTimeMillis() - millis < DateUtils.DAY_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    // ---------------------------------------------------------------- files and bitmaps

    /** Copies the file. */
    public static void a(File from, File to) throws IOException {
        // Both streams are closed even when a read or write fails; an existing target file is
        // overwritten.
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports the end with -1.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /** Decodes the image file; null when it is not an image. */
    public static Bitmap b(String path) {
        // Decodes at full size; a missing file or data that is not an image gives null.
        return BitmapFactory.decodeFile(path);
    }

    /** Writes the bitmap as a JPEG into the cache folder and returns its file Uri. */
    public static Uri saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The millisecond time in the name makes each call write a new file in the cache folder.
        File file = new File(context.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG at quality 90 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A write failure gives null, the same as a null bitmap.
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }

    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap);
    }
}
