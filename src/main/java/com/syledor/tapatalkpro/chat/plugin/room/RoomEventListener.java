/*
 * Keeps the locally stored copy of one chat room in step with the server's "messages" list,
 * through the Firebase child callbacks. Each added child is written to the local store under the
 * thread looked up by threadId, then announced by broadcast. Each removed child is deleted locally
 * by its key. Edits, moves and cancellation change nothing. The listener is registered elsewhere,
 * and remove() detaches it again.
 */
package com.syledor.tapatalkpro.chat.plugin.room;

import android.content.Context;
import android.content.Intent;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.plugin.FirebaseHelper;
import com.syledor.tapatalkpro.chat.plugin.ThreadMessageSaver;

/**
 * Listens to one room's messages on the chat server: each new message is stored locally and
 * announced with the ACTION_NEW_MESSAGE broadcast (extras threadid, messageid); a removed one is
 * deleted locally.
 */
public final class RoomEventListener implements ChildEventListener {
    public static final String ACTION_NEW_MESSAGE = "com.syledor.tapatalkpro.actionchat_new_message";
    private final String threadId;
    private final String threadType;

    public RoomEventListener(String threadId, String threadType) {
        this.threadId = threadId;
        this.threadType = threadType;
    }

    /** Stops listening to the room's messages (ChatManager.release). */
    public void remove() {
        // removeEventListener matches this same instance, so the ref built here must point at the
        // same room path (threadId, threadType) that the listener was added on.
        FirebaseHelper.getRoomRef(threadId, threadType).child("messages").removeEventListener(this);
    }

    @Override
    public void onChildAdded(DataSnapshot snapshot, String previousChildKey) {
        BThread thread = DaoCore.a(BThread.class, threadId);
        BMessage message = new ThreadMessageSaver(thread).saveMessage(snapshot);
        Context context = TapatalkApp.a().getApplicationContext();
        Intent intent = new Intent(ACTION_NEW_MESSAGE);
        // Receivers read the thread and message ids from these extras keys, so the keys must match
        // on both sides.
        intent.putExtra("threadid", threadId);
        intent.putExtra("messageid", message.getEntityID());
        context.sendBroadcast(intent);
    }

    @Override
    public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
    }

    @Override
    public void onChildRemoved(DataSnapshot snapshot) {
        // The snapshot key serves as the message's id, and only a non-null lookup result is passed
        // on for deletion. A message never stored locally is simply skipped.
        BMessage message = DaoCore.a(BMessage.class, (Object) snapshot.getKey());
        if (message != null) {
            DaoCore.b(message);
        }
    }

    @Override
    public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
    }

    @Override
    public void onCancelled(FirebaseError error) {
    }
}
