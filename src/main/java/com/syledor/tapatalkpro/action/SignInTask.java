/*
 * Builds and sends the sign_in request for a forum from the stored UserSession and the caller's
 * arguments, then reports the outcome. signIn creates an ActionState with an inline
 * ResponseCallback, fills the parameters and executes. The reply is handled later in that
 * callback: it hands the map to ForumStatus.applyLogin, then calls SignInCallback first and
 * ActionCallback2 second. setTapatalkIdSignIn only takes effect when called before signIn, because
 * the flag is read while the parameters are built.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.sso.ErrorStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Signs in to a forum with the Tapatalk ID (sign_in: token, code, email, username, password,
 * custom register fields): the forum finds its user by the account's email, or registers one
 * with the username and password when asked to. A successful sign-in goes into the forum status,
 * and the forum counts as signed in through SSO (SSO_SUCCESS_MEMBER).
 */
public final class SignInTask {

    private final Context context;
    private final ForumStatus forumStatus;
    /** The forum is kept in the local store once signed in. */
    private final boolean isFollow;
    /** Signing in an existing forum user by the Tapatalk ID alone (no password). */
    private boolean tapatalkIdSignIn = false;

    public SignInTask(Context context, ForumStatus forumStatus, boolean isFollow) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.isFollow = isFollow;
    }

    public void setTapatalkIdSignIn(boolean tapatalkIdSignIn) {
        this.tapatalkIdSignIn = tapatalkIdSignIn;
    }

    /**
     * Sends sign_in. username and password are sent only with isRegister (a new forum user is made
     * with them); customFields (may be null) are the forum's custom register fields by key.
     * isSso marks a sign-in of the SSO flow. actionCallback (may be null) is told the result too.
     */
    public void signIn(String username, String password, boolean isSso, boolean isRegister,
                       HashMap<String, String> customFields, final SignInCallback callback,
                       final ActionCallback2 actionCallback) {
        // The handler is created before the parameters but runs only after execute. It captures
        // callback and actionCallback, which is why both are final.
        ActionState action = new ActionState(new ResponseCallback() {
            private boolean refreshing;

            @Override
            public void onEngineResponse(EngineResponse response) {
                // A reply that is not a map is treated like no reply: reply becomes null and the
                // failure path is taken.
                HashMap reply = response.getResponse() instanceof HashMap ? (HashMap) response.getResponse() : null;
                // Failure covers three cases: the engine failed, the reply was not a map, or
                // applyLogin turned the map down. Because || short-circuits, applyLogin runs only
                // when the first two checks pass.
                if (!response.isSuccess() || reply == null || !forumStatus.applyLogin(reply)) {
                    String message = response.getErrorMessage();
                    // The forum's result_text replaces the engine's message only when it arrives
                    // as raw bytes, decoded with the default charset. For example, a refused reply
                    // whose result_text holds bytes for "Wrong password" reports that text instead
                    // of the engine message.
                    if (reply != null && reply.get("result_text") instanceof byte[]) {
                        message = new String((byte[]) reply.get("result_text"));
                    }
                    // String.valueOf turns a numeric status such as 2 into "2", which matches the
                    // codes SignInCallback documents; a missing status gives "".
                    String code = reply == null || reply.get("status") == null ? "" : String.valueOf(reply.get("status"));
                    // Only a Boolean TRUE counts as banned; a missing key or a value of any other
                    // type gives false.
                    boolean banned = reply != null && Boolean.TRUE.equals(reply.get("is_ban"));
                    callback.onFailure(message, code, banned);
                    if (actionCallback != null) {
                        actionCallback.onFailure(message);
                    }
                    return;
                }
                // Without a tapatalkForum, no SSO status is set and nothing is stored, but success
                // is still reported to both callbacks.
                if (forumStatus.tapatalkForum != null) {
                    forumStatus.tapatalkForum.setSsoStatus(ErrorStatus.SSO_SUCCESS_MEMBER);
                    if (isFollow) {
                        com.syledor.tapatalkpro.account.ForumManager.addForum(context, forumStatus.tapatalkForum);
                    }
                }
                callback.onSuccess(forumStatus);
                if (actionCallback != null) {
                    actionCallback.onSuccess(forumStatus);
                }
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

        UserSession session = UserSession.getInstance(context);
        ArrayList<Object> params = new ArrayList<Object>();
        // The parameter order is fixed: token, au id, email, username, password, then the optional
        // custom field map. Empty values keep each slot in its place.
        params.add(session.getToken() == null ? "" : session.getToken());
        params.add(String.valueOf(session.getAuId()));
        params.add(session.getEmail() == null ? "" : session.getEmail());
        // Credentials are sent only for a registration that is not done by Tapatalk ID alone. For
        // example, isRegister true with tapatalkIdSignIn true sends two empty byte arrays.
        boolean sendCredentials = isRegister && !tapatalkIdSignIn;
        params.add(sendCredentials && username != null ? username.getBytes() : new byte[0]);
        params.add(sendCredentials && password != null ? password.getBytes() : new byte[0]);
        // The custom field map is added only when it is present and not empty, which makes the
        // call five or six parameters long. Each value is sent as default-charset bytes, and a
        // null value as an empty array.
        if (customFields != null && !customFields.isEmpty()) {
            HashMap<String, Object> fields = new HashMap<String, Object>();
            for (String key : customFields.keySet()) {
                String value = customFields.get(key);
                fields.put(key, (value == null ? "" : value).getBytes());
            }
            params.add(fields);
        }
        action.execute("sign_in", params);
    }
}
