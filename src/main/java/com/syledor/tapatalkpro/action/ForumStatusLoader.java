/*
 * Sends get_config with no parameters through ActionState. On a map reply it writes the parsed
 * config and the ad settings into the status it was given, then copies the config onto the
 * status's forum record if there is one. The same status object is updated in place and passed to
 * onSuccess, so any caller holding it sees the changes too.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a forum's config (get_config) into the given status: as a forum's screen opens (ForumStatusLoader2),
 * on a refresh, and without a screen in the SSO flow, which uses
 * it to learn whether the forum signs in and registers through Tapatalk ID.
 */
public final class ForumStatusLoader {

    private final Context context;
    private final ForumStatus forumStatus;

    public ForumStatusLoader(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public final void load(final ActionCallback2 callback) {
        // A new callback is made for each load, each with its own refreshing flag, which it only
        // stores.
        ActionState action = new ActionState(new ResponseCallback() {
            private boolean refreshing;

            @Override
            public void onEngineResponse(EngineResponse response) {
                // A failed request and a reply that is not a map both end in onFailure with the
                // response's error message, and leave the status untouched.
                if (!response.isSuccess() || !(response.getResponse() instanceof HashMap)) {
                    callback.onFailure(response.getErrorMessage());
                    return;
                }
                // A status without an id is parsed with id 0.
                ForumConfig config = ForumConfig.parse(context, forumStatus.getId() == null ? 0 : forumStatus.getId(),
                        (HashMap) response.getResponse());
                forumStatus.applyConfig(config);
                // setAdShow gets the inverse of ads_disabled, and a missing interstitial id is
                // stored as an empty string.
                forumStatus.setAdShow(!new MapPreferences((HashMap) response.getResponse()).getBoolean("ads_disabled"));
                forumStatus.setInterstitialAdId(new MapPreferences((HashMap) response.getResponse()).getString("ads_interstitial_id", ""));
                if (forumStatus.tapatalkForum != null) {
                    config.copyPropertyToForum(forumStatus.tapatalkForum);
                }
                callback.onSuccess(forumStatus);
            }

            @Override
            public void setRefreshing(boolean b) {
                refreshing = b;
            }

            @Override
            public boolean isRefreshing() {
                return refreshing;
            }
        }, forumStatus, context);
        action.execute("get_config", new ArrayList<Object>());
    }
}
