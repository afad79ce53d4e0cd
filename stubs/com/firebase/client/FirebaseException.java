// Stand-in for the Firebase client (com.firebase.client, the remote chat server), not served: a
// failure thrown from a chat server callback (see Firebase).
package com.firebase.client;

public class FirebaseException extends RuntimeException {
    public FirebaseException(String message) {
        super(message);
    }
}
