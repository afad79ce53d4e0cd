// Stand-in for the Firebase client (com.firebase.client, the remote chat server), not served: an
// error of a chat server call (see Firebase).
package com.firebase.client;

public class FirebaseError {
    public static final int INVALID_TOKEN = -7;

    private final int code;
    private final String message;

    public FirebaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
