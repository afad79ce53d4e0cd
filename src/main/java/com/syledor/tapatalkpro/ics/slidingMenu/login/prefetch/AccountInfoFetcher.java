/*
 * Sends one prefetch_account call through ActionState and turns the reply into a
 * PrefetchAccountInfo for an AccountInfoCallback. The only parameter sent is the session email as
 * bytes. The reply map is read through MapPreferences for has_user and login_name, and any
 * custom_register_fields array becomes CustomRegisterField objects. Each fetch creates its own
 * callback and ActionState, so one instance can be reused for the same forum.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.slidingMenu.login.CustomRegisterField;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks a forum about the Tapatalk ID's email before the SSO sign-in (prefetch_account): whether a
 * forum user has it, under which name, and which custom register fields it wants.
 */
public final class AccountInfoFetcher {

    private final ForumStatus forumStatus;
    private final Context context;

    public AccountInfoFetcher(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.context = context;
    }

    /**
     * Sends prefetch_account with the account's email; password is the Tapatalk ID's password,
     * which a forum without a user for the email is later asked to register with (not sent here).
     */
    public void fetch(String password, final AccountInfoCallback callback) {
        ActionState action = new ActionState(new ResponseCallback() {
            private boolean refreshing;

            @Override
            public void onEngineResponse(EngineResponse response) {
                // An engine failure goes to onError, and nothing else is reported for this call.
                if (!response.isSuccess()) {
                    callback.onError(response.getErrorMessage());
                    return;
                }
                // A successful reply that is not a map is passed on as null rather than as an
                // error, so callers must handle a null info.
                if (!(response.getResponse() instanceof HashMap)) {
                    callback.onFetched(null);
                    return;
                }
                HashMap reply = (HashMap) response.getResponse();
                MapPreferences prefs = new MapPreferences(reply);
                PrefetchAccountInfo info = new PrefetchAccountInfo();
                info.hasUser = prefs.getBoolean("has_user");
                // login_name falls back to an empty string when the reply lacks it.
                info.userName = prefs.getString("login_name", "");
                // customFields stays null unless the reply carries an array. Non-map entries are
                // skipped: an array of two maps and one string gives a list of two, and an empty
                // array gives an empty list.
                if (reply.get("custom_register_fields") instanceof Object[]) {
                    info.customFields = new ArrayList<CustomRegisterField>();
                    for (Object field : (Object[]) reply.get("custom_register_fields")) {
                        if (field instanceof HashMap) {
                            info.customFields.add(CustomRegisterField.parse((HashMap) field));
                        }
                    }
                }
                callback.onFetched(info);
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
        ArrayList<Object> params = new ArrayList<Object>();
        String email = UserSession.getInstance(context).getEmail();
        // A missing session email is sent as empty bytes rather than skipped, so there is always
        // exactly one parameter.
        params.add((email == null ? "" : email).getBytes());
        action.execute("prefetch_account", params);
    }
}
