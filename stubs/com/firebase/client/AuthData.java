// Stand-in for the Firebase client (com.firebase.client, the remote chat server), not served: the
// signed-in chat user (see Firebase).
package com.firebase.client;

public class AuthData {
    private final String token;
    private final String uid;
    private final String provider;

    public AuthData(String token, String uid, String provider) {
        this.token = token;
        this.uid = uid;
        this.provider = provider;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getProvider() {
        return provider;
    }
}
