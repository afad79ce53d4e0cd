/*
 * Reads and writes one user's notification switches for one forum over the web API, and keeps a
 * local copy in shared preferences for push handling. loadSettings fetches the subscribed-settings
 * URL, and parseSettings picks the record that matches both ids; that result is mirrored locally
 * and handed to a SettingsCallback. saveSettings mirrors the values first and then sends them
 * without waiting for a reply. openForumUrl sends a settings request with no listener.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.NotificationSettings;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NotificationSettingsLoader {
    private Activity activity;

    public NotificationSettingsLoader(Activity activity) {
        this.activity = activity;
    }

    public final void openForumUrl(String url, int openType) {
        url = TapatalkApiUrls.getSettingUrl(this.activity, url, openType);
        SimpleAjaxAction2.execute(this.activity, url, null);
    }

    public final void loadSettings(final int forumId, final String userId, final SettingsCallback callback) {
        String url = TapatalkApiUrls.getSubscribedUrl(this.activity, forumId + "", userId);
        TapatalkAjaxAction ajaxAction = new TapatalkAjaxAction(this.activity);
        ajaxAction.getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object response) {
                ApiResponse apiResponse = ApiResponse.parse(response);
                // Only a null raw response reaches the null branch; otherwise the parsed object is
                // mirrored and delivered even when no record matched.
                if (response != null) {
                    NotificationSettings settings1 = parseSettings(apiResponse.getData(), forumId + "", userId);
                    keepForPushes(forumId, settings1);
                    callback.onSettings(settings1);
                } else {
                    callback.onSettings(null);
                }
            }
        });
    }

    /**
     * Scans the "settings" array for a record whose fid and uid both equal the requested ids, and
     * a match overwrites all eight switches, each missing key defaulting to 1. If several records
     * match, the last one wins. A null or empty data object or a missing array leaves the new
     * object untouched. A JSON error stops the scan and keeps whatever was already set.
     */
    private static NotificationSettings parseSettings(JSONObject data, String forumId, String userId) {
        NotificationSettings notificationSettings = new NotificationSettings();
        if (data != null) {
            try {
                if (data.length() > 0 && data.has("settings")) {
                    JSONArray array = data.getJSONArray("settings");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsongRecordObj = array.getJSONObject(i);
                        JsonPreferences jsongRecordObjPrefs = new JsonPreferences(jsongRecordObj);
                        // Example: forumId "12" and userId "7" match {"fid":"12","uid":"7"}, while
                        // a record with uid "8" or with no fid (read as empty) is skipped.
                        if (forumId.equals(jsongRecordObjPrefs.getString("fid", ""))
                                && userId.equals(jsongRecordObjPrefs.getString("uid", ""))) {
                            notificationSettings.setAll(jsongRecordObjPrefs.getInteger("all", 1));
                            notificationSettings.setPm(jsongRecordObjPrefs.getInteger("pm", 1));
                            notificationSettings.setSub(jsongRecordObjPrefs.getInteger("sub", 1));
                            notificationSettings.setThank(jsongRecordObjPrefs.getInteger("thank", 1));
                            notificationSettings.setQuote(jsongRecordObjPrefs.getInteger("quote", 1));
                            notificationSettings.setTag(jsongRecordObjPrefs.getInteger("tag", 1));
                            notificationSettings.setNewTopic(jsongRecordObjPrefs.getInteger("newtopic", 1));
                            notificationSettings.setBlog(jsongRecordObjPrefs.getInteger("blog", 1));
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
        return notificationSettings;
    }

    /**
     * The local copy is written before the request, so push handling sees the new switches even if
     * the request fails; no callback is given, so the reply is not read.
     */
    public final void saveSettings(int forumId, String userId, NotificationSettings settings) {
        keepForPushes(forumId, settings);
        String url = TapatalkApiUrls.getNotificationSettingsUrl(this.activity, forumId + "", userId, settings);
        TapatalkAjaxAction ajaxAction = new TapatalkAjaxAction(this.activity);
        ajaxAction.getObject(url, null);
    }

    /** Keeps the forum's switches where the push builders read them (settings.NotificationSettings). */
    private void keepForPushes(int forumId, NotificationSettings settings) {
        // Only five of the eight switches are mirrored, under keys such as "12_all" and "12_pm"
        // for forum 12. Mode 0 is the private mode, and apply writes in the background.
        this.activity.getSharedPreferences("pushsetting_remote_cache", 0).edit()
                .putInt(forumId + "_all", settings.getAll()).putInt(forumId + "_pm", settings.getPm())
                .putInt(forumId + "_sub", settings.getSub()).putInt(forumId + "_quote", settings.getQuote())
                .putInt(forumId + "_newtopic", settings.getNewTopic()).apply();
    }
}
