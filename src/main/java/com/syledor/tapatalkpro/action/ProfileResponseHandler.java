/*
 * Parses the JSON reply of a profile API request and hands the result to one of four callback
 * interfaces, chosen by a numeric request type fixed at construction. Types 1 and 2 pass on the
 * top-level status and description. Type 3 builds a single ProfilesCheckFollowBean from "data",
 * and type 4 builds a ProfilesCheckResult holding one bean per entry of "data.users". A null
 * reply, or any JSONException raised while reading, takes a shared failure path that gives each
 * type its own empty result. The callback must implement the interface that matches its type,
 * since it is cast without a check.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.bean.ProfilesCheckResult;
import com.syledor.tapatalkpro.cache.ForumCache;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProfileResponseHandler implements AjaxCallback {

    /**
     * Selects both the parsing branch and the callback interface: 1 UserStatusCallback, 2
     * TargetUserCallback, 3 FollowStatusCallback, 4 ProfileCheckResultCallback; any other value
     * parses but reports nothing.
     */
    private final int requestType;
    /**
     * Used only for the ForumCache lookup in type 4.
     */
    private final Context context;
    private final ProfileCallback callback;

    /**
     * Creates a new profile response handler.
     * @param requestType Type of request (1 user status, 2 target user, 3 follow status, 4 profile check)
     * @param callback Callback for handling profile response
     * @param context Application context
     */
    ProfileResponseHandler(int requestType, ProfileCallback callback, Context context) {
        this.requestType = requestType;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Processes the response from the profile API call.
     * Handles different request types and formats the data into appropriate bean objects.
     */
    @Override
    public void onResponse(final Object object) {
        // Without a callback the reply is dropped before any parsing.
        if (callback == null) {
            return;
        }
        
        try {
            // Anything other than a JSONObject or null throws ClassCastException, which the
            // JSONException handler below does not catch.
            JSONObject data = (JSONObject) object;
            // A null reply reports failure for each type: false with an empty description for
            // types 1 and 2, null for type 4, and a default bean for type 3. The catch block below
            // re-enters here with null, so a malformed reply ends the same way.
            if (data == null) {
                // Handle null response differently based on request type
                if (requestType == 3) {
                    // Type 3 gets a filled-in bean rather than null: no IDs, not following, VIP
                    // status "0" and chat allowed, the same values
                    // ProfileRequestHelper.checkFollowStatus uses offline.
                    ProfilesCheckFollowBean result = new ProfilesCheckFollowBean();
                    result.setTarget_au_id("");
                    result.setAvatar("");
                    result.setIs_following(false);
                    result.setTid(false);
                    result.setDisplay_name("");
                    result.setVipStatus("0");
                    result.setCanChat(true);
                    ((FollowStatusCallback) callback).onResult(false, result);
                } else if (requestType == 4) {
                    ((ProfileCheckResultCallback) callback).onProfilesChecked(null);
                } else if (requestType == 2) {
                    ((TargetUserCallback) callback).onResult(false, "");
                } else if (requestType == 1) {
                    ((UserStatusCallback) callback).onResult(false, "");
                }
                return;
            }

            // Extract common result fields from response
            boolean status = data.getBoolean("status");
            // getBoolean and getString throw JSONException when status or description is missing,
            // which sends every type to the failure path. getBoolean also rejects values other
            // than a boolean or the strings true and false.
            String description = data.getString("description");
            
            // Handle response based on request type
            if (requestType == 1) {
                ((UserStatusCallback) callback).onResult(status, description);
            } else if (requestType == 2) {
                ((TargetUserCallback) callback).onResult(status, description);
            } else if (requestType == 3) {
                // Profile follow status response
                JSONObject jsonData = data.getJSONObject("data");
                // getJSONObject throws when "data" is absent or not an object, so type 3 then
                // falls back to the default bean through the catch block.
                ProfilesCheckFollowBean result = new ProfilesCheckFollowBean();
                if (jsonData != null) {
                    // Keys absent from "data" leave the new bean's own defaults in place, unlike
                    // the null path, which sets every field explicitly.
                    JsonPreferences prefs = new JsonPreferences(jsonData);
                    
                    // Parse various user properties from response
                    if (jsonData.has("is_following")) {
                        result.setIs_following(prefs.getBoolean("is_following"));
                    }
                    if (jsonData.has("target_au_id")) {
                        String targetAuId = prefs.getString("target_au_id", "");
                        // target_au_id counts only when it is non-blank and not "0": for "0" or "
                        // " neither setTid nor setTarget_au_id is called, while "123" sets both.
                        if (targetAuId != null && !targetAuId.equals("0") && targetAuId.trim().length() > 0) {
                            result.setTid(true);
                            result.setTarget_au_id(targetAuId);
                        }
                    }
                    if (jsonData.has("avatar")) {
                        result.setAvatar(prefs.getString("avatar", ""));
                    }
                    if (jsonData.has("display_name")) {
                        result.setDisplay_name(prefs.getString("display_name", ""));
                    }
                    if (jsonData.has("following_count")) {
                        result.setFollowings(prefs.getInteger("following_count"));
                    }
                    if (jsonData.has("follower_count")) {
                        result.setFollowers(prefs.getInteger("follower_count"));
                    }
                    if (jsonData.has("vip_status")) {
                        result.setVipStatus(prefs.getString("vip_status", ""));
                    }
                    if (jsonData.has("username")) {
                        result.setUsername(prefs.getString("username", ""));
                    }
                    if (jsonData.has("forum_profile_enabled")) {
                        result.setForumProfileEnable(prefs.getBoolean("forum_profile_enabled"));
                    }
                    if (jsonData.has("chat_status")) {
                        result.setCanChat(prefs.getBoolean("chat_status"));
                    }
                }
                ((FollowStatusCallback) callback).onResult(status, result);
            } else if (requestType == 4) {
                // Profile check results for multiple users
                JSONObject jsonData = data.getJSONObject("data");
                status = data.getBoolean("status");
                description = data.getString("description");
                // A missing or non-object "data" throws before this point, so type 4 then reports
                // null through the catch block rather than an empty result.
                ProfilesCheckResult checkResult = new ProfilesCheckResult();
                
                if (jsonData != null){
                    // Set basic result properties
                    checkResult.setDescription(description);
                    checkResult.setStatus(status);
                    
                    // Parse array of user results
                    JsonPreferences prefs = new JsonPreferences(jsonData);
                    // When getJsonArray gives null, the result keeps its status and description,
                    // but no user list is set.
                    JSONArray usersArray = prefs.getJsonArray("users");
                    if (usersArray != null) {
                        ArrayList<ProfilesCheckFollowBean> checkFollows = new ArrayList<ProfilesCheckFollowBean>();
                        
                        // Process each user in the response
                        for (int k = 0; k < usersArray.length(); k++) {
                            ProfilesCheckFollowBean follow = new ProfilesCheckFollowBean();
                            // Each array entry becomes one bean, in the same order. A non-object
                            // entry throws JSONException, and the whole reply then falls back to
                            // null.
                            JSONObject userObj = usersArray.getJSONObject(k);
                            JsonPreferences userPrefs = new JsonPreferences(userObj);
                            
                            // Parse various user properties from response
                            if (userObj.has("is_following")) {
                                follow.setIs_following(userPrefs.getBoolean("is_following"));
                            }
                            
                            // Handle different user ID fields based on what's available
                            if (userObj.has("target_au_id")) {
                                // target_au_id takes precedence, and au_id is read only when
                                // target_au_id is absent. An entry with target_au_id "0" and au_id
                                // "55" therefore gets no ID at all.
                                String targetAuId = userPrefs.getString("target_au_id", "");
                                if (targetAuId != null && !targetAuId.equals("0") && targetAuId.trim().length() > 0) {
                                    follow.setTid(true);
                                    follow.setTarget_au_id(targetAuId);
                                }
                            } else if (userObj.has("au_id")) {
                                String auId = userPrefs.getString("au_id", "");
                                if (auId != null && !auId.equals("0") && auId.trim().length() > 0) {
                                    follow.setTid(true);
                                    follow.setTarget_au_id(auId);
                                }
                            }
                            
                            // Set other user properties
                            if (userObj.has("avatar")) {
                                follow.setAvatar(userPrefs.getString("avatar", ""));
                            }
                            if (userObj.has("display_name")) {
                                follow.setDisplay_name(userPrefs.getString("display_name", ""));
                            }
                            if (userObj.has("following_count")) {
                                follow.setFollowings(userPrefs.getInteger("following_count"));
                            }
                            if (userObj.has("follower_count")) {
                                follow.setFollowers(userPrefs.getInteger("follower_count"));
                            }
                            // uid and fid are read before the ForumCache lookup below, which finds
                            // the forum by these two values to supply the forum avatar.
                            if (userObj.has("uid")) {
                                follow.setUid(userPrefs.getString("uid", ""));
                            }
                            if (userObj.has("vip_status")) {
                                follow.setVipStatus(userPrefs.getString("vip_status", ""));
                            }
                            if (userObj.has("fid")) {
                                follow.setFid(userPrefs.getString("fid", ""));
                            }
                            if (userObj.has("forum_profile_enabled")) {
                                follow.setForumProfileEnable(userPrefs.getBoolean("forum_profile_enabled"));
                            }
                            
                            // Get forum-specific avatar from cache
                            follow.setForumAvatar(ForumCache.getInstance(context).getForum(follow.getFid(), follow.getUid()).getIconUrl());
                            
                            checkFollows.add(follow);
                        }
                        checkResult.setUsers(checkFollows);
                    }
                } else {
                    // No data in response
                    checkResult.setStatus(false);
                }
                ((ProfileCheckResultCallback) callback).onProfilesChecked(checkResult);
            }
        } catch (JSONException e) {
            // Logs the parse failure, then re-enters with null so the callback still receives its
            // type's failure result instead of nothing.
            e.printStackTrace();
            onResponse(null);
        }
    }
}
