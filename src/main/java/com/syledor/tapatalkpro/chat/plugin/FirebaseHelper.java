/*
 * Builds Firebase references into the chat tree from a root that is read anew from the system
 * property on each call, falling back to a built-in address when the property is unset. Other chat
 * classes call the static path helpers; the singleton is needed only for unauth.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.firebase.client.Firebase;

/**
 * References into the chat server's tree: threads/{rid} (meta, usersMeta, users, messages) and
 * users/{uid} (online, threads/{rid}). The server's address is the setting "chat.server.url".
 */
public final class FirebaseHelper {
    public static final String URL_PROPERTY = "chat.server.url";
    private static FirebaseHelper instance;

    private FirebaseHelper() {
    }

    public static synchronized FirebaseHelper getInstance() {
        if (instance == null) {
            instance = new FirebaseHelper();
        }
        return instance;
    }

    static Firebase root() {
        // A new root is built on every call, so a changed property takes effect with the next
        // reference.
        return new Firebase(System.getProperty(URL_PROPERTY, "https://chat.invalid"));
    }

    /** Signs the chat user out of the chat server. */
    public void unauth() {
        root().unauth();
    }

    /** The account type the login info stores for an authentication provider (custom token: 7). */
    public static int getAccountType(String provider) {
        // For example, "facebook" gives 2, while any unmatched provider, including null, gives 7.
        if ("password".equals(provider)) {
            return 1;
        } else if ("facebook".equals(provider)) {
            return 2;
        } else if ("twitter".equals(provider)) {
            return 3;
        } else if ("anonymous".equals(provider)) {
            return 4;
        } else if ("google".equals(provider)) {
            return 5;
        }
        return 7;
    }

    public static Firebase getThreadsRef() {
        return root().child("threads");
    }

    /**
     * The type argument does not change the path, so a room of any type lives at
     * threads/{threadId}.
     */
    public static Firebase threadRef(String threadId, String threadType) {
        return getThreadsRef().child(threadId);
    }

    public static Firebase getRoomRef(String threadId, String threadType) {
        return threadRef(threadId, threadType);
    }

    static Firebase userRef(String uid) {
        return root().child("users").child(uid);
    }

    public static Firebase userOnlineRef(String uid) {
        return userRef(uid).child("online");
    }

    public static Firebase getUserThreadRef(String uid, String rid) {
        return userRef(uid).child("threads").child(rid);
    }
}
