/*
 * Appends a fixed set of client query parameters to request URLs: version, app credentials,
 * locale, country, timezone, device id and type, and optionally the signed-in user's au_id and
 * token. The public build methods differ only in the flags they pass to buildFullUrl, which adds
 * each parameter through appendQuery. appendQuery gives the first parameter "?" and every later
 * one "&". buildRequestUrl runs its own sequence that also adds app type, language and build time.
 * User fields come from the UserSession instance, and most helpers replace a null context with the
 * application context.
 */
package com.syledor.tools.api;

import android.content.Context;
import android.text.TextUtils;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.Locale;
import java.util.TimeZone;

public final class UrlBuilder {

    /**
     * Public, static and non-final, so any code can change the credentials that later calls send.
     */
    public static String appId = "YOUR_APP_ID";
    public static String appKey = "YOUR_APP_KEY";
    public static String debugAppId = "YOUR_DEBUG_APP_ID";
    public static String debugAppKey = "YOUR_DEBUG_APP_KEY";

    public static String buildUrl(Context context, String url) {

        // Includes au_id, token and app_key.
        return buildUrlWithFlags(context, url, true, true);
    }

    public static String buildBasicUrl(Context context, String url) {
        // Adds au_id and app_id but leaves out the token and app_key.
        return buildFullUrl(context, url, true, false, false);
    }

    public static String buildUrlNoToken(Context context, String url) {
        return buildUrlWithFlags(context, url, true, false);
    }

    /**
     * Builds the url without au_id and token
     */
    public static String buildUrlNoAuthId(Context context, String url) {
        return buildUrlWithFlags(context, url, false, false);
    }

    private static String buildUrlWithFlags(Context context, String url, boolean au_id_flag, boolean token_flag) {
        return buildFullUrl(context, url, au_id_flag, token_flag, true);
    }

    private static String buildFullUrl(Context context,
                                       String url,
                                       boolean au_id_flag,
                                       boolean token_flag,
                                       boolean create_fingerprint_flag) {
        // appendQuery rechecks the URL built so far each time, so if the given url already has a
        // query string, the first parameter joins it with "&".
        url = appendQuery(url, versionParam(context));
        // With the fingerprint flag both app_id and app_key are appended; without it only app_id
        // is.
        url = create_fingerprint_flag ? appendQuery(appendQuery(
                url, appIdParam()), appKeyParam()) : appendQuery(url,
                appIdParam());
        url = appendQuery(url, localeParam(context));
        url = appendQuery(url, countryParam(context));

        url = appendQuery(url, timezoneParam());

        // Falls back to the application context when none is given, and the id is encoded before
        // it goes into the URL.
        String deviceId = StringUtil.encodeDeviceId(StringUtil.getDeviceId(context == null ? TapatalkApp.getInstance()
                .getApplicationContext() : context));
        url = appendQuery(url, "device_id=" + deviceId);

        url = appendQuery(url, deviceTypeParam(context));

        if (au_id_flag) {
            url = appendQuery(url, auIdParam(context));
        }

        if (token_flag) {
            UserSession u = UserSession.getInstance(context);

            // The token is sent only when au_id is not -1 and a token exists. Otherwise an empty
            // string is passed, which appendQuery skips.
            url = appendQuery(url, u.getAuId() == -1 || u.getToken() == null ? "" : "token="
                    + u.getToken());
        }
        return url;
    }

    private static String appendQuery(String url, String param) {
        // Null or empty parameters are dropped, which is how optional values such as a missing
        // version disappear from the URL.
        if (!TextUtils.isEmpty(param)) {
            // For example, "a.php" plus "version=5" gives "a.php?version=5", and then adding
            // "app_id=x" gives "a.php?version=5&app_id=x".
            if (url.contains("?")) {
                url += "&" + param;
            } else {
                url += "?" + param;
            }
        }
        return url;
    }

    /**
     * Append parameters to url
     */
    public static String appendParams(String url, String... params) {
        // An empty URL is returned as is, with no parameters added.
        if (StringUtil.isEmpty(url)) {
            return url;
        }

        final StringBuilder builder = new StringBuilder(url);
        boolean first = true;

        // Reads every entry that was passed.
        for (int i = 0, size = params.length; i < size; i ++) {
            final String param = params[i];
            if (StringUtil.isEmpty(param)) {
                continue;
            }

            // The separator choice is made once, against the original url, and empty params
            // skipped earlier do not use it up. For example, appendParams("x?a=1", "", "b=2",
            // "c=3") gives "x?a=1&b=2&c=3".
            if (first) {
                // w/ ? or &
                builder.append(url.contains("?") ? "&" : "?");
                first = false;
            } else {
                builder.append("&");
            }
            builder.append(param);
        }
        return builder.toString();
    }

    /**
     * append version number param
     */
    private static String versionParam(Context context) {
        final int version = StringUtil.getVersionCode(context);
        // A version code of -1 yields an empty string, so appendQuery leaves the version out.
        return version != -1 ? "version=" + String.valueOf(version) : "";
    }

    /**
     * append au_id param
     */
    private static String auIdParam(Context context) {
        final UserSession u = UserSession.getInstance(context);
        // Uses the same condition as the token parameter, so au_id and token are either both sent
        // or both omitted.
        return u.getAuId() == -1 || u.getToken() == null ? "" : "au_id="
                + String.valueOf(u.getAuId());
    }

    /**
     * append appkey param
     */
    private static String appKeyParam() {
        final String key;
        // Debug mode is checked on each call, so the choice of key follows the app's current mode.
        if (StringUtil.isDebugMode(TapatalkApp.getInstance())) {
            key = debugAppKey;
        } else {
            key = appKey;
        }
        return "app_key=" + key;
    }

    private static String appIdParam() {
        final String id;
        if (StringUtil.isDebugMode(TapatalkApp.getInstance())) {
            id = debugAppId;
        } else {
            id = appId;
        }
        return "app_id=" + id;
    }

    public static String appCredentials() {
        // Returns the key before the id, joined by "&" with no leading separator, so callers must
        // add "?" or "&" themselves.
        return appKeyParam() + "&" + appIdParam();
    }

    /**
     * append locale param
     */
    private static String localeParam(Context context) {
        Context targetContext = context == null ? TapatalkApp.getInstance()
                .getApplicationContext() : context;
        return "locale=" + StringUtil.getLocale(targetContext);
    }

    /**
     * Get system-level country
     **/
    private static String countryParam(Context context) {
        Context targetContext = context == null ? TapatalkApp.getInstance()
                .getApplicationContext() : context;
        final String countryParam;
        final Locale locale = targetContext.getResources().getConfiguration().locale;
        if (locale != null) {
            // getCountry can return an empty string, which gives "country=" with no value; the
            // parameter is still appended because the string itself is not empty.
            countryParam = "country" + "=" + locale.getCountry();
        } else {
            countryParam = "";
        }
        return countryParam;
    }

    /**
     * Sending user device time offset relative to GMT
     */
    private static String timezoneParam() {
        // getRawOffset is in milliseconds and ignores daylight saving, so UTC+2 gives 7200000 /
        // 1000 = "timezone=7200".
        return "timezone=" + TimeZone.getDefault().getRawOffset() / 1000;
    }

    /***
     * device type
     */
    private static String deviceTypeParam(Context context) {
        Context targetContext = context == null ? TapatalkApp.getInstance()
                .getApplicationContext() : context;
        return "device_type=" + StringUtil.getDeviceType();
    }

    public static String buildRequestUrl(Context context, String url, boolean au_id_flag, boolean token_flag) {
        // Unlike buildFullUrl, this sequence starts with app_type and always includes app_key.
        url = appendQuery(url, "app_type=android");
        url = appendQuery(url, versionParam(context));
        url = appendQuery(url, appIdParam());
        url = appendQuery(url, appKeyParam());
        String lang = StringUtil.getLanguage(context == null ? TapatalkApp.getInstance().getApplicationContext() : context);
        // The same language value goes under two names in one appended string, joined by an inner
        // "&".
        url = appendQuery(url, "language=" + lang + "&lang=" + lang);
        url = appendQuery(url, localeParam(context));
        url = appendQuery(url, countryParam(context));
        url = appendQuery(url, timezoneParam());
        String deviceId = StringUtil.encodeDeviceId(StringUtil.getDeviceId(context == null ? TapatalkApp.getInstance()
                .getApplicationContext() : context));
        url = appendQuery(url, "device_id=" + deviceId);
        url = appendQuery(url, deviceTypeParam(context));
        url = appendQuery(url, "build_time=" + StringUtil.getBuildTime(context));
        // When au_id_flag is false an empty string is appended, which leaves the URL unchanged.
        url = au_id_flag ? appendQuery(url, auIdParam(context)) : appendQuery(url, "");

        return url;
    }
}
