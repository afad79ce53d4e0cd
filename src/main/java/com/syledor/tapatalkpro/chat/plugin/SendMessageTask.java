/*
 * Sends a BMessage by pushing a new child under its thread's messages node, and returns a
 * BackgroundDeferred that settles when the write completes. Its done callbacks run on the chat
 * worker. The message's entity id is set from the push key before the write, so callers can match
 * it at once. On a write error, the delivered state is set to 2 and the deferred is rejected with
 * the server's error code and text.
 */
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.b.a;
import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;

import org.jdeferred.Deferred;
import org.jdeferred.android.AndroidExecutionScope;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes one message under its thread's messages on the chat server. The message gets the new
 * entry's key as its entity id and is marked delivered (0) once the write is done.
 */
public final class SendMessageTask {
    private final BMessage message;

    public SendMessageTask(BMessage message) {
        this.message = message;
    }

    public Deferred<BMessage, a, BMessage> send() {
        final BackgroundDeferred<BMessage, a, BMessage> deferred = new BackgroundDeferred<>(AndroidExecutionScope.BACKGROUND);
        BThread thread = message.getThread();
        BUser sender = message.getSender();
        // Both checks return a deferred that is already rejected, before any id is assigned or
        // anything is written.
        if (thread == null || sender == null) {
            deferred.reject(new a(16, "Thread is null"));
            return deferred;
        }
        if (!BFirebaseNetworkAdapter.isAuthenticated()) {
            deferred.reject(new a(10, "Not authenticated"));
            return deferred;
        }
        // push() creates the new unique key on the client, so the id is known before the server
        // confirms the write.
        Firebase ref = FirebaseHelper.threadRef(thread.getEntityID(), thread.getType()).child("messages").push();
        message.setEntityID(ref.getKey());
        Map<String, Object> values = new HashMap<>();
        values.put("text", message.getText());
        values.put("type", message.getTypeSafely());
        values.put("time", message.getDate().getTime());
        values.put("user", sender.getEntityID());
        values.put("name", sender.getName());
        values.put("thumbnail", message.getImageThumbnail());
        ref.setValue(values, new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError error, Firebase firebase) {
                if (error != null) {
                    message.setDelivered(2);
                    deferred.reject(new a(error.getCode(), error.getMessage()));
                } else {
                    message.setDelivered(0);
                    deferred.resolve(message);
                }
            }
        });
        return deferred;
    }
}
