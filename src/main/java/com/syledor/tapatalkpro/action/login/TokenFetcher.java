/*
 * Obtains a forum's dynamic token, either from DynamicTokenCache or from the forum-data endpoint.
 * fetchDynamicToken stores the callback and returns a cached token at once unless isSilence is
 * set. Otherwise it requests fresh data; the response handler caches any non-empty token and
 * reports the result with isCache false.
 */
package com.syledor.tapatalkpro.action.login;

import android.content.Context;

import com.syledor.tapatalkpro.cache.DynamicTokenCache;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.NetworkBlockDialog;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONObject;

/**
 * Fetch dynamic token.
 * 
 */
public final class TokenFetcher {
    TokenCallback callback;
    Context context;

    public TokenFetcher(Context c) {
        this.context = c;
    }

    public final void fetchDynamicToken(final int forumId, boolean isSilence,
            TokenCallback callback) {
        this.callback = callback;
        // A null context or a non-positive forum id returns without calling the callback, so the
        // caller gets no result at all.
        if (context == null || forumId <= 0) {
            return;
        }

        // Return the cached token unless a fresh one is requested.
        if (!isSilence && this.callback != null) {
            String token = DynamicTokenCache.getToken(forumId);
            if (!StringUtil.isEmpty(token)) {
                this.callback.onToken(true, token, true);
                return;
            }
        }

        String url = TapatalkApiUrls.getForumDataUrl(context, forumId);
        AjaxCallback ajaxCallback = new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {

                ApiResponse response = ApiResponse.parse(result);

                // Without a response, show the block dialog if needed.
                String dynamicToken = "";
                // With no parsed response the token stays empty, so the callback receives isOK
                // false and an empty string.
                if (response == null) {
                    NetworkBlockDialog.getInstance(context)
                            .showBlockDialogIfNeeded(true);
                } else {
                    JSONObject dataObj = response.getData();
                    JsonPreferences jsonPref = new JsonPreferences(dataObj);
                    dynamicToken = jsonPref.getString("dynamic_token",
                            "");

                }

                if (!StringUtil.isEmpty(dynamicToken)) {
                    DynamicTokenCache.saveToken(forumId, dynamicToken);
                }
                // Notify caller.
                if (TokenFetcher.this.callback != null){
                    TokenFetcher.this.callback.onToken(!StringUtil.isEmpty(dynamicToken), dynamicToken, false);
                }
            }
        };

        TapatalkAjaxAction ajaxAction = new TapatalkAjaxAction(context);
        ajaxAction.enableBackupDomain(true);
        ajaxAction.getObject(url, ajaxCallback);
    }
}
