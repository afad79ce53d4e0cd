/*
 * Registers the user's session with a forum through the SSO endpoint, as a guest, with explicit
 * credentials or with a forum's stored account. Each public entry point fills in the user fields
 * and an SSO status, then calls sendLoginRequest, which sends nothing unless the Tapatalk session
 * is logged in. Its response handler adds the forum id to the account list, resubmits the ordered
 * forum tags unless suppressSuccess has been called, and caches any dynamic token the server
 * returns.
 */
package com.syledor.tapatalkpro.action.login;

import android.content.Context;

import com.syledor.tapatalkpro.action.ForumAccountManager;
import com.syledor.tapatalkpro.action.ForumTagSubmitter;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.DynamicTokenCache;
import com.syledor.tapatalkpro.forum.sso.ErrorStatus;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.account.ForumOrderStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Login.
 * 
 */
public final class ForumLogin {
    Context context;
    private UserSession userSettings;

    /**
     * Read inside the response callback, so it must be set before the request is sent; once
     * cleared it stays cleared for this instance.
     */
    boolean showSuccess = true;

    public ForumLogin(Context context) {
        this.context = context;
        userSettings = UserSession.getInstance(this.context);
    }

    /**
     * Set suppress forum tag upload.
     */
    public final void suppressSuccess(boolean b) {
        showSuccess = false;
    }

    /**
     * Login as guest.
     */
    public final void login(TapatalkForum forum) {
        // Guest login uses user id 0, name Guest, no display name and no session key, and passes
        // the forum's own SSO status.
        sendLoginRequest(forum.getId().toString(), "0", "Guest", "", false, "",
                forum.getChannel(), 0, 0, forum.getSsoStatus());
    }

    /**
     * Login with the provided user account.
     */
    public final void loginWithCredentials(String forumId, String userId,
            String username, String displayName, boolean isSuccess,
            String channel, int ssoIndex) {
        // The status is SINGIN_REQUIRED only when userId is 0, the username is empty or Guest, and
        // the display name is empty. For example, (0, Guest, empty) gives SINGIN_REQUIRED, while
        // (0, Guest, Bob) gives SSO_SUCCESS_MEMBER. A null userId throws NullPointerException.
        sendLoginRequest(forumId, userId, username, displayName, isSuccess, "",
                channel, ssoIndex, 0,
                userId.equals("0")
                        && (StringUtil.isEmpty(username) || username
                                .equals("Guest"))
                        && StringUtil.isEmpty(displayName) ? ErrorStatus.SINGIN_REQUIRED
                        : ErrorStatus.SSO_SUCCESS_MEMBER);
    }

    /**
     * Login with the forum's stored user account and the given session key.
     */
    public final void loginWithSession(TapatalkForum forum, boolean isSuccess,
            String sessionKey, String channel, int ssoIndex, int proxyIndex) {
        String forumId = forum.getId().toString();
        ErrorStatus ssoStatus = forum.getSsoStatus();
        String userId = forum.getUserId();
        String userName = forum.getUserNameOrDisplayName();
        String displayName = forum.getDisplayNameOrUsername();
        sendLoginRequest(forumId, userId, userName, displayName, isSuccess,
                sessionKey, channel, ssoIndex, proxyIndex, ssoStatus);
    }

    private void sendLoginRequest(String forumId, String userId,
            String userName, String displayName, boolean isSuccess,
            String sessionKet, String channel, int ssoIndex, int proxyIndex,
            ErrorStatus ssoStatus) {
        // Without a logged-in Tapatalk session, no request is sent and no callback runs.
        if (UserSession.getInstance(context).isLoggedIn()) {
            String uName = userName;
            // An empty username is sent as Guest.
            if (StringUtil.isEmpty(userName)) {
                uName = "Guest";
            }

            String url = TapatalkApiUrls.getForumSsoUrl(context, forumId,
                    userId, uName, displayName, channel, sessionKet, isSuccess,
                    ssoIndex, proxyIndex, ssoStatus);

            AjaxCallback callback = new AjaxCallback() {
                @Override
                public final void onResponse(Object result) {
                    // Runs on every response, including failures, so the id is added before the
                    // result is checked; Integer.valueOf throws if forumId is not numeric.
                    ForumAccountManager.addIdToList(context,
                            Integer.valueOf(forumId));
                    if (showSuccess) {
                        ArrayList<ForumListItem> items = ForumOrderStore
                                .getOrderedItems(context);
                        new ForumTagSubmitter(context).submitForumTags(items);
                    }

                    ApiResponse response = ApiResponse.parse(result);
                    // Only a successful response with a non-empty dynamic_token updates the cache;
                    // otherwise the cached token is left as it was.
                    if (response != null && response.isSuccess()) {
                        JSONObject json = response.getData();
                        JsonPreferences jsonPref = new JsonPreferences(json);
                        String dynamicToken = jsonPref.getString(
                                "dynamic_token", "");
                        if (!StringUtil.isEmpty(dynamicToken)) {
                            DynamicTokenCache.saveToken(forumId, dynamicToken);
                        }
                    }
                }
            };

            TapatalkAjaxAction ajaxAction = new TapatalkAjaxAction(context);
            ajaxAction.getObject(url, callback);

        }
    }

}
