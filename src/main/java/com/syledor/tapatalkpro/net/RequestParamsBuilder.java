/*
 * Collects request parameters into one HashMap through chained calls. Start with create, add
 * values with put or one of the info methods, then finish with getSignedParams or getBasicParams.
 * Both finishers add the app id and version and return the builder's own map, not a copy. Session
 * values come from UserSession: an au_id of -1 and an empty token are left out.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.UrlBuilder;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * Instances must come from create, because only create sets the context and the map; a builder
 * made any other way has a null map.
 */
final public class RequestParamsBuilder {

    private HashMap<String, Object> params = null;
    private Context context = null;

    public static RequestParamsBuilder create(Context context) {
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.context = context;
        builder.params = new HashMap<>();
        return builder;
    }

    /**
     * Both put overloads write into the same map, so a repeated key overwrites the earlier value,
     * including keys set by the info methods.
     */
    public final RequestParamsBuilder put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public final RequestParamsBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * The three presets differ only in session data: addSessionInfo adds au_id and token,
     * addDeviceInfo adds only au_id, and addBasicInfo adds neither.
     */
    public final RequestParamsBuilder addSessionInfo() {
        return addInfo(true, true);
    }

    public final RequestParamsBuilder addDeviceInfo() {
        return addInfo(true, false);
    }

    public final RequestParamsBuilder addBasicInfo() {
        return addInfo(false, false);
    }

    private RequestParamsBuilder addInfo(boolean addAuId, boolean addToken) {
        params.put("device_type", StringUtil.getDeviceType());
        params.put("device_id", StringUtil.formatDeviceId(StringUtil.getDeviceId(context)));
        params.put("locale", StringUtil.getLocale(context));
        params.put("country", context.getResources().getConfiguration().locale.getCountry());
        // The timezone is the raw UTC offset in seconds, without daylight saving. For example,
        // UTC+2 gives 7200000 / 1000 = 7200.
        params.put("timezone", TimeZone.getDefault().getRawOffset() / 1000);


        // au_id is read in every case but is added only when requested and not -1.
        int au_id = UserSession.getInstance(context).getAuId();
        if (addAuId && au_id != -1) {
            params.put("au_id", au_id);
        }

        String token = UserSession.getInstance(context).getToken();
        if (addToken && !StringUtil.isEmpty(token)) {
            params.put("token", token);
        }

        return this;
    }

    /**
     * Adds language and build_time on top of the device fields. It also adds au_id and token
     * whenever the session has them, as the code does not check the two flags.
     */
    public final RequestParamsBuilder addAppInfo(boolean addAuId, boolean addToken) {
        params.put("app_type", "android");
        params.put("device_type", StringUtil.getDeviceType());
        params.put("device_id", StringUtil.formatDeviceId(StringUtil.getDeviceId(context)));
        params.put("language", StringUtil.getLanguage(context));
        params.put("locale", StringUtil.getLocale(context));
        params.put("country", context.getResources().getConfiguration().locale.getCountry());
        params.put("timezone", TimeZone.getDefault().getRawOffset() / 1000);
        params.put("build_time", StringUtil.getBuildTime(context));

        int au_id = UserSession.getInstance(context).getAuId();
        if (au_id != -1) {
            params.put("au_id", au_id);
        }

        String token = UserSession.getInstance(context).getToken();
        if (!StringUtil.isEmpty(token)) {
            params.put("token", token);
        }

        return this;
    }

    public final RequestParamsBuilder addToken() {
        String token = UserSession.getInstance(context).getToken();
        if (!StringUtil.isEmpty(token)) {
            params.put("token", token);
        }

        return this;
    }

    public final RequestParamsBuilder addAuId() {
        int au_id = UserSession.getInstance(context).getAuId();
        if (au_id != -1) {
            params.put("au_id", au_id);
        }

        return this;
    }

    /**
     * Debug builds get the debug app id and key, and other builds get the release ones. The map is
     * changed in place, so calling both finishers on one builder leaves app_key in.
     */
    public final HashMap<String, Object> getSignedParams() {
        params.put("app_id", StringUtil.isDebugBuild(TapatalkApp.getInstance()) ? UrlBuilder.debugAppId : UrlBuilder.appId);
        params.put("app_key", StringUtil.isDebugBuild(TapatalkApp.getInstance()) ? UrlBuilder.debugAppKey : UrlBuilder.appKey);
        params.put("version", StringUtil.getVersionName(context));
        return params;
    }

    /**
     * Like getSignedParams but without app_key. The version is read from the builder's context,
     * and the build check uses the application instance.
     */
    public final HashMap<String, Object> getBasicParams() {
        params.put("app_id", StringUtil.isDebugBuild(TapatalkApp.getInstance()) ? UrlBuilder.debugAppId : UrlBuilder.appId);
        params.put("version", StringUtil.getVersionName(context));
        return params;
    }

}
