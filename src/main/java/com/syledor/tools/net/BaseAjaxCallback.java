package com.syledor.tools.net;

/**
 * Android Query callback for the directory API requests of {@link TapatalkAjaxAction}. It is
 * declared on the raw AjaxCallback so one subclass can take a JSONObject or a JSONArray reply:
 * the reply type is the class handed to AQuery.ajax, and callback(url, object, status) receives
 * it as an Object.
 */
@SuppressWarnings("rawtypes")
public class BaseAjaxCallback extends com.androidquery.callback.AjaxCallback {
}
