/*
 * Requests forums by id and passes the parsed TapatalkForum list to a ForumListCallback.
 * fetchForums stores the callback, builds the URL from the app ids and sends one asynchronous
 * request. The response handler reads tapatalk_forums, falls back to forums, and hands the array
 * to parseForums, which turns each entry into a TapatalkForum. The callback receives null when the
 * result is not a JSONObject, the data is missing, or neither array is present.
 */
package com.syledor.tapatalkpro.action.login;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumListFetcher {
    ForumListCallback callback;
    private Activity activity;

    public ForumListFetcher(Activity activity) {
        this.activity = activity;
    }

    public final void fetchForums(ArrayList<String> webIds,
            ArrayList<String> appIds, ForumListCallback callback) {
        this.callback = callback;
        String url = TapatalkApiUrls.getForumsByIdsUrl(activity,
                null, appIds);
        new TapatalkAjaxAction(activity).getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                if (result != null && result instanceof JSONObject) {
                    ApiResponse response = ApiResponse.parse(result);
                    JSONObject dataObj = response.getData();
                    ArrayList<TapatalkForum> forums = null;
                    // tapatalk_forums is preferred when both keys exist; forums is read only when
                    // tapatalk_forums is missing or not an array.
                    if (dataObj != null && (dataObj.has("forums") || dataObj.has("tapatalk_forums"))) {
                        JSONArray forumArr = dataObj
                                .optJSONArray("tapatalk_forums");
                        if (forumArr == null) {
                            forumArr = dataObj
                                    .optJSONArray("forums");
                        }
                        forums = forumArr == null ? null : parseForums(forumArr);
                    }
                    ForumListFetcher.this.callback.onForums(forums);
                } else {
                    ForumListFetcher.this.callback.onForums(null);
                }
            }
        });
    }

    /**
     * A null array gives null. Parsing stops at the first exception and returns the forums parsed
     * up to that point, so a bad entry shortens the list instead of failing the whole call.
     */
    static ArrayList<TapatalkForum> parseForums(JSONArray forumArr) {
        if (forumArr == null) {
            return null;
        }

        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        try {
            for (int i = 0; i < forumArr.length(); i++) {
                JSONObject forumObj = forumArr.optJSONObject(i);
                TapatalkForum forum = TapatalkForum.getForum(forumObj);
                forums.add(forum);
            }
        } catch (Exception e) {

        }

        return forums;
    }
}
