package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.widget.Toast;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.ProfilesCheckFollowBean;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.NetworkUtils;
import com.syledor.tools.net.TapatalkAjaxAction;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * This class encapsulates the details of profile requests through the Tapatalk API.
 * It handles direct user status requests and follower list requests.
 */
public final class ProfileRequestHelper {

    /**
     * Static and shared by every request type. Each request overwrites it, so concurrent requests
     * of different kinds replace each other's callback.
     */
    private static ProfileCallback pendingCallback;

    /**
     * Fetches profile check results for the given user IDs.
     * Results are delivered through the ProfileCheckResultCallback.
     * 
     * @param context Application context
     * @param user_ids User IDs to look up
     * @param callback Callback for receiving profile check results
     */
    public final void fetchUserProfiles(Context context, final String user_ids, final ProfileCheckResultCallback callback) {
        pendingCallback = callback;

        // Offline mode answers null at once. Empty user_ids makes no request and never calls the
        // callback.
        Boolean isOfflineMode = Boolean.valueOf(StringUtil.isOfflineMode(context));
        if (isOfflineMode) {
            ((ProfileCheckResultCallback) pendingCallback).onProfilesChecked(null);
        } else if (!StringUtil.isEmpty(user_ids)) {
            String profilesUrl = TapatalkApiUrls.getFollowersUrl(context, user_ids);
            // Type 4 tells ProfileResponseHandler to parse a multi-user result for
            // ProfileCheckResultCallback.
            executeProfileRequest(profilesUrl, context, 4, callback);
        }
    }

    /**
     * Requests user status information.
     * 
     * @param paramContext Application context
     * @param username Username of the target user
     * @param token Authentication token
     * @param forumId ID of the forum where the user exists
     * @param email Email of the user
     * @param type Request parameter passed on to the URL
     * @param param Request parameter passed on to the URL
     * @param callback Callback for receiving user status results
     */
    public static void requestUserStatus(Context paramContext, String username, 
                                        String token, String forumId, String email, int type, 
                                        String param, UserStatusCallback callback) {
        pendingCallback = callback;
        
        // Skip the request unless the forum ID, or both username and token, are given
        if (StringUtil.isEmpty(forumId) && (StringUtil.isEmpty(username) || StringUtil.isEmpty(token))) {
            return;
        }
        
        // Build and execute the API URL based on available parameters
        String userDisplayUrl = TapatalkApiUrls.getUserDisplayUrl(paramContext, username, 
                                                                  token, forumId, email, type, param);
        // Type 1 routes the response to UserStatusCallback.
        executeProfileRequest(userDisplayUrl, paramContext, 1, pendingCallback);
    }

    /**
     * Requests user status information for a target user.
     * 
     * @param context Application context
     * @param username Username of the target user
     * @param forumId ID of the forum where the user exists
     * @param token Authentication token
     * @param callback Callback for receiving user status results
     */
    public static void requestUserStatusByEmail(Context context, String username, 
                                                String forumId, String token, TargetUserCallback callback) {
        pendingCallback = callback;

        // Skip the request unless the token, or both username and forum ID, are given
        if (StringUtil.isEmpty(token) && (StringUtil.isEmpty(username) || StringUtil.isEmpty(forumId))) {
            return;
        }

        String targetUserUrl = TapatalkApiUrls.getTargetUserUrl(context, username, forumId, token);
        // Type 2 routes the response to TargetUserCallback.
        executeProfileRequest(targetUserUrl, context, 2, pendingCallback);
    }

    /**
     * Checks follow status for a specific user in the current forum.
     * Returns default values if offline or invalid parameters.
     * 
     * @param context Application context
     * @param userInfo Forum status of the current forum
     * @param userId ID of the user to check
     * @param page Not used
     * @param perPage Not used
     * @param callback Callback for receiving follow status results
     */
    public static void checkFollowStatus(Context context, ForumStatus userInfo, 
                                        String userId, int page, int perPage, FollowStatusCallback callback) {
        // A null userInfo returns without calling the callback.
        if (userInfo != null) {
            String forumId = userInfo.getForumId();
            pendingCallback = callback;

            // Return default values if offline or userID is invalid
            if (StringUtil.isOfflineMode(context) || 
                (StringUtil.isEmpty(userId) || "0".equals(userId))) {
                ProfilesCheckFollowBean defaultBean = new ProfilesCheckFollowBean();
                defaultBean.setTarget_au_id("");
                defaultBean.setAvatar("");
                defaultBean.setIs_following(false);
                defaultBean.setTid(false);
                defaultBean.setDisplay_name("");
                defaultBean.setVipStatus("0");
                defaultBean.setCanChat(true);
                ((FollowStatusCallback) pendingCallback).onResult(false, defaultBean);
                return;
            }

            // Execute request to check follow status
            String profileViewUrl = TapatalkApiUrls.getProfileViewUrl(context, forumId, userId, 1, 1);
            executeProfileRequest(profileViewUrl, context, 3, callback);
        }
    }

    /**
     * Executes the actual profile request with common error handling.
     * Shows error toast if no network is available.
     * 
     * @param url API endpoint URL
     * @param context Application context
     * @param requestType Type identifier for the request
     * @param callback Callback for receiving results
     */
    private static void executeProfileRequest(String url, Context context, 
                                             int requestType, ProfileCallback callback) {
        // With no network, only a toast is shown and the callback is never called.
        if (NetworkUtils.isNetworkAvailable(context)) {
            new TapatalkAjaxAction(context).getObject(url, 
                new ProfileResponseHandler(requestType, callback, context));
        } else {
            Toast.makeText(context, context.getString(R.string.directory_error_msg), 
                           Toast.LENGTH_LONG).show();
        }
    }
}
