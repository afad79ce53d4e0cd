// Stand-in for the chat SDK's Firebase network adapter (the SDK's BFirebaseNetworkAdapter, which
// the project's TapatalkFirebaseNetworkAdapter extends; the SDK is not served): sign-in with a
// custom token on the chat server (the in-memory com.firebase.client stand-in), auth state, login
// info, leaving a thread and naming an invited group. Only the members the app calls.
package com.syledor.tapatalkpro.chat.plugin;

import android.content.Context;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.braunster.chatsdk.network.firebase.EventManager;
import com.firebase.client.AuthData;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidExecutionScope;

import java.util.HashMap;
import java.util.Map;

public abstract class BFirebaseNetworkAdapter extends com.braunster.chatsdk.network.a {

    public enum AuthStatus {
        IDLE, AUTH_WITH_MAP, HANDLING_F_USER
    }

    private static boolean authenticated = false;
    protected AuthStatus authStatus = AuthStatus.IDLE;
    private final Map<String, Object> loginInfo = new HashMap<>();
    private final EventManager eventManager;

    public BFirebaseNetworkAdapter(Context context) {
        super(context);
        eventManager = new EventManager(this, FirebaseHelper.root());
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean value) {
        authenticated = value;
    }

    public void resetAuth() {
        authStatus = AuthStatus.IDLE;
        authenticated = false;
        loginInfo.clear();
    }

    public void setLoginInfo(Map<String, Object> info) {
        loginInfo.clear();
        loginInfo.putAll(info);
    }

    /** The signed-in chat user's entity id, or null. */
    public String getCurrentUserEntityId() {
        Object id = loginInfo.get("authentication-id");
        return id == null ? null : id.toString();
    }

    @Override
    public EventManager getEventManager() {
        return eventManager;
    }

    /** Signs in on the chat server with the "token" of the login values, then handles the user. */
    @Override
    public Promise<Object, com.braunster.chatsdk.b.a, Void> a(Map<String, Object> loginValues) {
        final BackgroundDeferred<Object, com.braunster.chatsdk.b.a, Void> deferred = new BackgroundDeferred<>(AndroidExecutionScope.BACKGROUND);
        authStatus = AuthStatus.AUTH_WITH_MAP;
        FirebaseHelper.root().authWithCustomToken(String.valueOf(loginValues.get("token")), new Firebase.AuthResultHandler() {
            @Override
            public void onAuthenticated(AuthData authData) {
                handleAuthUser(authData).done(new DoneCallback<BUser>() {
                    @Override
                    public void onDone(BUser user) {
                        authStatus = AuthStatus.IDLE;
                        deferred.resolve(user);
                    }
                }).fail(new FailCallback<com.braunster.chatsdk.b.a>() {
                    @Override
                    public void onFail(com.braunster.chatsdk.b.a error) {
                        deferred.reject(error);
                    }
                });
            }

            @Override
            public void onAuthenticationError(FirebaseError error) {
                resetAuth();
                deferred.reject(new com.braunster.chatsdk.b.a(error.getCode(), error.getMessage()));
            }
        });
        return deferred.promise();
    }

    /** Leaves the thread on the chat server: drops the current user's links to it. */
    @Override
    public Promise<Void, com.braunster.chatsdk.b.a, Void> a(BThread thread) {
        BackgroundDeferred<Void, com.braunster.chatsdk.b.a, Void> deferred = new BackgroundDeferred<>(AndroidExecutionScope.BACKGROUND);
        String uid = getCurrentUser().getEntityID();
        FirebaseHelper.getUserThreadRef(uid, thread.getEntityID()).removeValue();
        FirebaseHelper.getThreadsRef().child(thread.getEntityID()).child("users").child(uid).removeValue();
        deferred.resolve(null);
        return deferred.promise();
    }

    /** Names an invited group room, here and on the chat server, and resolves with it. */
    @Override
    public Promise<BThreadBean, com.braunster.chatsdk.b.a, Void> createGroupThread(BThreadBean threadBean, String name) {
        BackgroundDeferred<BThreadBean, com.braunster.chatsdk.b.a, Void> deferred = new BackgroundDeferred<>(AndroidExecutionScope.UI);
        threadBean.setName(name);
        BThread thread = DaoCore.a(BThread.class, (Object) threadBean.getRid());
        if (thread != null) {
            thread.setName(name);
            DaoCore.c(thread);
        }
        FirebaseHelper.getThreadsRef().child(threadBean.getRid()).child("meta").child("name").setValue(name);
        deferred.resolve(threadBean);
        return deferred.promise();
    }
}
