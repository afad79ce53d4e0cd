/*
 * Fetches the forum-settings record for one forum from the Tapatalk API and turns its
 * "subscribed_forums" entries into Forum beans by looking up each "sfid" through ForumStatus.
 * load() sends the request through TapatalkAjaxAction, and every response path ends by passing the
 * collected list to the ForumListCallback.
 */
package com.syledor.tapatalkpro.action.subscribe;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubscribedForumsLoader {

    ForumStatus forumStatus;
    Activity activity;
    /**
     * Reused on every load and cleared at its start, so a list handed to the callback is emptied
     * by the next load.
     */
    ArrayList<Forum> forums = new ArrayList<>();
    ForumListCallback callback;
    private String tapatalkForumId;

    public SubscribedForumsLoader(Activity context, ForumStatus status, ForumListCallback callback) {
        activity = context;
        forumStatus = status;
        tapatalkForumId = forumStatus.tapatalkForum.getId().toString();
        this.callback = callback;
    }

    public void load() {
        forums.clear();
        String action = TapatalkApiUrls.getForumSettingsUrl(activity, tapatalkForumId);

        TapatalkAjaxAction ajaxAction = new TapatalkAjaxAction(activity);

        ajaxAction.getObject(action, new AjaxCallback() {
            @Override
            public void onResponse(Object object) {
                ApiResponse response = ApiResponse.parse(object);

                // A missing response or missing data still reaches the callback, with an empty
                // list.
                if (response != null && response.getData() != null) {
                    try {
                        // Any exception while reading the array stops parsing, and forums added
                        // before it are still passed on. getForumById results are added as
                        // returned, including null.
                        JSONArray array = (JSONArray) response.getData().get("subscribed_forums");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject forum = (JSONObject) array.get(i);
                            String forumId = forum.getString("sfid");

                            Forum f = forumStatus.getForumById(activity, forumId);
                            forums.add(f);
                        }
                    } catch (Exception e) {

                    }

                    callback.onResult(forums);
                } else {
                    callback.onResult(forums);
                }

            }
        });
    }

}
