/*
 * Runs one forum sign-in through ActionState with an anonymous callback and reports the end to a
 * LoginCallback. login builds the parameter list from LoginParams and picks the method: sign_in
 * when isSso is set, otherwise login. The reply is applied to the forum status. On success with
 * isFollow, the forum is added to the local store before the callback runs. Each getInstance call
 * returns a fresh helper holding only the context.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login;

import android.content.Context;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Signs in to a forum through its API: with Tapatalk ID sign-on (sign_in: token, code, email,
 * username, password; registers a forum account when asked) or with name and password (login).
 * A successful sign-in goes into the forum status; with isFollow the forum is kept in the local
 * store.
 */
public final class ForumLoginHelper {

    private final Context context;

    private ForumLoginHelper(Context context) {
        this.context = context;
    }

    public static ForumLoginHelper getInstance(Context context) {
        return new ForumLoginHelper(context);
    }

    public void login(final ForumStatus forumStatus, final LoginParams params, final LoginCallback callback) {
        ActionState action = new ActionState(new ResponseCallback() {
            private boolean refreshing;

            @Override
            public void onEngineResponse(EngineResponse response) {
                // A non-map reply becomes null so that the failure branch handles it along with
                // engine errors.
                HashMap reply = response.getResponse() instanceof HashMap ? (HashMap) response.getResponse() : null;
                // Failure covers an engine error, a reply that is not a map, or applyLogin
                // refusing the reply.
                if (!response.isSuccess() || reply == null || !forumStatus.applyLogin(reply)) {
                    String message = response.getErrorMessage();
                    // The forum's result_text, when given as bytes, replaces the engine message.
                    // For example, a refusal with result_text and status 2 reports that text and
                    // the code "2".
                    if (reply != null && reply.get("result_text") instanceof byte[]) {
                        message = new String((byte[]) reply.get("result_text"));
                    }
                    // The status is passed as a string, or as an empty string when absent, so
                    // callers compare codes without null checks.
                    String code = reply == null || reply.get("status") == null ? "" : String.valueOf(reply.get("status"));
                    callback.onLoginResult(false, forumStatus, message, code, false);
                    return;
                }
                // Following needs the forum object; a status without tapatalkForum signs in
                // without storing anything.
                if (params.isFollow && forumStatus.tapatalkForum != null) {
                    ForumManager.addForum(context, forumStatus.tapatalkForum);
                }
                // registered is true only when the reply's register value is Boolean.TRUE; a
                // missing or differently typed value counts as false.
                callback.onLoginResult(true, forumStatus, "", "", Boolean.TRUE.equals(reply.get("register")));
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
        ArrayList<Object> callParams = new ArrayList<Object>();
        if (params.isSso) {
            UserSession session = UserSession.getInstance(context);
            // sign_in parameters are, in order: token, account id, email, username bytes, password
            // bytes. Nulls become empty values so the positions never shift.
            callParams.add(session.getToken() == null ? "" : session.getToken());
            callParams.add(String.valueOf(session.getAuId()));
            callParams.add(params.email == null ? "" : params.email);
            // The username is sent only when registering; a plain SSO sign-in sends an empty byte
            // array in its place.
            callParams.add(params.isRegister && params.username != null ? params.username.getBytes() : new byte[0]);
            callParams.add(params.password == null ? new byte[0] : params.password.getBytes());
            action.execute("sign_in", callParams);
        } else {
            // login sends just the name and password as bytes, with null turned into empty arrays.
            callParams.add(params.username == null ? new byte[0] : params.username.getBytes());
            callParams.add(params.password == null ? new byte[0] : params.password.getBytes());
            action.execute("login", callParams);
        }
    }
}
