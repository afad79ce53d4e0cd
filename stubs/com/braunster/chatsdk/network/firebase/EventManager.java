// Stand-in for the chat SDK's Firebase event manager (com.braunster.chatsdk.network.firebase.
// EventManager): marks users online/offline and links the current user to a thread on the chat
// server (the in-memory com.firebase.client stand-in). Only the members the app calls.
package com.braunster.chatsdk.network.firebase;

import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.BUserThreadBean;
import com.braunster.chatsdk.network.a;
import com.firebase.client.Firebase;

public class EventManager {
    private final a adapter;
    private final Firebase root;

    public EventManager(a adapter, Firebase root) {
        this.adapter = adapter;
        this.root = root;
    }

    /** Marks the user offline. */
    public void userOff(BUser user) {
        root.child("users").child(user.getEntityID()).child("online").setValue(false);
    }

    /** Registers the current user in the thread: users/{uid}/threads/{rid} and threads/{rid}/users/{uid}. */
    public void b(String threadId, String threadType) {
        String uid = adapter.getCurrentUser().getEntityID();
        root.child("users").child(uid).child("threads").child(threadId).setValue(new BUserThreadBean(uid, threadId, threadType));
        root.child("threads").child(threadId).child("users").child(uid).setValue(true);
    }
}
