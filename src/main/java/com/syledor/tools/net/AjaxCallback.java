/*
 * One method only, so a caller can pass a lambda; check the result's type with instanceof.
 */
package com.syledor.tools.net;

/**
 * Receives the reply of a directory API request made through {@link TapatalkAjaxAction}: the
 * parsed JSONObject or JSONArray, or null when the request failed.
 */
public interface AjaxCallback {
    void onResponse(Object result);
}
