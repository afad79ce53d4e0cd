/*
 * Reads the app's function switches from a JSON string in shared preferences and exposes them as
 * boxed values. getFunctionConfig builds a new object on every call and keeps no cache. An absent,
 * empty or unparsable value gives null, so callers must check for null before reading any switch.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.net.JsonPreferences;

import org.json.JSONObject;

/**
 * The app's function switches as the directory sends them ("open_crash", "tt_chat",
 * "tt_chat_invite"), kept as JSON in the app's SharedPreferences under KEY.
 */
public final class FunctionConfig {

    public static final String KEY = "function_config";

    private Integer openCrash;
    private Boolean mTTChat;
    private Boolean mTTChatInvite;

    private FunctionConfig() {
    }

    /** The stored config, or null when the directory has not sent one. */
    public static FunctionConfig getFunctionConfig(Context context) {
        String stored = AppPrefs.getPrefs(context).getString(KEY, null);
        if (stored == null || stored.length() == 0) {
            return null;
        }
        try {
            JsonPreferences json = new JsonPreferences(new JSONObject(stored));
            FunctionConfig config = new FunctionConfig();
            // Missing keys give 0 and false, so a config that parses always has non-null fields.
            config.openCrash = json.getInteger("open_crash", 0);
            config.mTTChat = json.getBooleanFlexible("tt_chat", false);
            config.mTTChatInvite = json.getBooleanFlexible("tt_chat_invite", false);
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    /** 1 when crash reports are to be collected. */
    public Integer getOpenCrash() {
        return openCrash;
    }

    public Boolean getmTTChat() {
        return mTTChat;
    }

    public Boolean getmTTChatInvite() {
        return mTTChatInvite;
    }
}
