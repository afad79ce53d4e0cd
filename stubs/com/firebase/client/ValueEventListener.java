// Stand-in for the Firebase client (com.firebase.client, the remote chat server), not served:
// listener of the value at a place (see Firebase).
package com.firebase.client;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
