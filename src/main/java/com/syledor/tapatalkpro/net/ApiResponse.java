/*
 * Wraps a server reply given as a JSON string or JSONObject and exposes its status, description,
 * data and code through getters. Instances come only from parse, since the constructor is private.
 */
package com.syledor.tapatalkpro.net;

import com.syledor.tools.net.JsonPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

final public class ApiResponse {

    private boolean success;
    private String description;
    private JSONObject data;
    private JSONArray dataArray;
    private String server;
    private int code = 0;

    private ApiResponse() {
    }

    /**
     * Returns null for null input, a string that is not valid JSON, or any other type. Otherwise
     * it always returns an object, even if some fields could not be read.
     */
    public final static ApiResponse parse(Object object) {
        if (object == null) {
            return null;
        }

        JSONObject json = null;
        if (object instanceof String) {
            try {
                json = new JSONObject((String) object);
            } catch (Exception e) {
                return null;
            }
        } else if (object instanceof JSONObject) {
            json = (JSONObject) object;
        } else {
            return null;
        }

        ApiResponse response = new ApiResponse();
        JsonPreferences pref = new JsonPreferences(json);
        // fields read before a failure are kept
        try {
            response.success = pref.getBoolean("status");
            response.code = pref.getInteger("code");
            response.description = pref.getString("description", "");
            response.server = pref.getString("server", "");

            // The "data" value is stored as an object or an array, never both. If "data" is
            // missing, json.get throws, and the catch leaves both null.
            if(json.get("data") instanceof JSONObject)
                response.data = pref.getJsonObject("data");
            else
                response.dataArray = pref.getJsonArray("data");
        } catch (Exception e) {
        }
        return response;
    }

    public final String toString() {
        if (data == null && dataArray == null) {
            // "NULL" is printed whenever there is no data, even if the status and code were read.
            return "NULL";
        } else {
            return code + " , " + (data == null ? dataArray.toString() : data.toString());
        }
    }

    public final boolean isSuccess() {
        return success;
    }

    public final String getDescription() {
        return description;
    }

    public final JSONObject getData() {
        return data;
    }

    public final JSONArray getDataArray() {
        return dataArray;
    }

    public final int getCode() {
        // Only the last four digits of the code are returned. For example, a code of 20401 gives
        // 401.
        return code % 10000;
    }

}
