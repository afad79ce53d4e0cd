/*
 * Turns the JSON reply requested by FollowedTopicsLoader into SubscribeTopic beans and reports
 * them through the callback stored on the loader.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SubscribeTopic;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class FollowedTopicsResponseHandler implements AjaxCallback {

    private final FollowedTopicsLoader owner;

    FollowedTopicsResponseHandler(final FollowedTopicsLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(final Object object) {
        final JSONObject json = (JSONObject) object;
        if (json == null) {
            owner.callback.onFollowedTopicsLoaded(null);
            return;
        }
        
        // Check API response for errors
        final ApiResponse checkGuestResponse = ApiResponse.parse(json);
        // ApiResponse.parse decides success; any failure or missing data reports null, the same
        // signal as no reply at all.
        if (checkGuestResponse == null || !checkGuestResponse.isSuccess() || checkGuestResponse.getData() == null) {
            owner.callback.onFollowedTopicsLoaded(null);
            return;
        }
        
        final JSONObject object2 = checkGuestResponse.getData();
        if (object2 == null) {
            owner.callback.onFollowedTopicsLoaded(null);
            return;
        }
        
        // Parse the followed topics list from response
        final ArrayList<SubscribeTopic> arrayList = new ArrayList<SubscribeTopic>();
        // Without a "list" key the result is an empty list rather than null, so an empty page and
        // a failure stay distinguishable.
        if (object2.has("list")) {
            JSONArray localJSONArray = object2.optJSONArray("list");
            // A "list" key whose value is not an array counts as a failure.
            if (localJSONArray == null) {
                owner.callback.onFollowedTopicsLoaded(null);
                return;
            }
            // Elements keep server order, and each becomes one bean, so the result has as many
            // entries as the array.
            for (int i = 0; i < localJSONArray.length(); i++) {
                JSONObject localJSONObject = localJSONArray.optJSONObject(i);
                JsonPreferences localJsonPreferences = new JsonPreferences(localJSONObject);
                SubscribeTopic subscribeTopics = new SubscribeTopic();
                // A missing fid, pid, tid or topic_title falls back to an empty string.
                subscribeTopics.setForumId(localJsonPreferences.getString("fid", ""));
                subscribeTopics.setPostId(localJsonPreferences.getString("pid", ""));
                subscribeTopics.setTopicId(localJsonPreferences.getString("tid", ""));
                subscribeTopics.setTopicTitle(localJsonPreferences.getString("topic_title", ""));
                arrayList.add(subscribeTopics);
            }
        }
        
        owner.callback.onFollowedTopicsLoaded(arrayList);
    }
}
