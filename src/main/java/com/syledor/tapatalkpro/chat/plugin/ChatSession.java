/*
 * Keeps one ChatSession per chat uid in a static map guarded by the class lock. forUid and
 * getInstance therefore hand every caller the same object until release removes it.
 * updateWithAuthData is the sign-in step: it keeps the auth data and sets the user's online flag
 * on the chat server.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.AuthData;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in chat user of one chat uid: its stored user and the chat server's auth data. One
 * session per uid until release().
 */
public final class ChatSession {
    private static final Map<String, ChatSession> sessions = new HashMap<>();
    private final String uid;
    private AuthData authData;

    private ChatSession(String uid) {
        this.uid = uid;
    }

    public static synchronized ChatSession forUid(String uid) {
        // The check and the insert happen under the class lock, so two threads asking for a new
        // uid get one shared session.
        ChatSession session = sessions.get(uid);
        if (session == null) {
            session = new ChatSession(uid);
            sessions.put(uid, session);
        }
        return session;
    }

    public static ChatSession getInstance(BUser user) {
        return forUid(user.getEntityID());
    }

    /** Keeps the auth data and marks the user online on the chat server. */
    public void updateWithAuthData(AuthData authData) {
        this.authData = authData;
        DaoCore.a(BUser.class, uid);
        FirebaseHelper.userOnlineRef(uid).setValue(true);
    }

    public BUser getUser() {
        return DaoCore.a(BUser.class, uid);
    }

    /** Drops this session, so the next lookup starts a fresh one. */
    public void release() {
        // Uses the same lock as forUid, because the map is a plain HashMap.
        synchronized (ChatSession.class) {
            sessions.remove(uid);
        }
    }
}
