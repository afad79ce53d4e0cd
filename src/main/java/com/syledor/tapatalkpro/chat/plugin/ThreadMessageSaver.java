/*
 * Ties local message storage to one BThread. Every path ends in saveMessage(BMessage, String),
 * which sets the message's thread, passes it to DaoCore.c and records its id under the thread's
 * preference key. saveMessage(DataSnapshot) first builds or reuses a BMessage from a server entry.
 * saveMessages runs that over a one-time read of the whole messages node, then adds the thread's
 * id to ChatManager's loaded room ids. deleteMessages undoes this locally and clears the stored
 * id.
 */
package com.syledor.tapatalkpro.chat.plugin;

import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.util.AppPrefs;

import java.util.Date;
import java.util.List;

/**
 * Stores one thread's messages locally: a sent message, a message entry read from the chat
 * server, or all of the thread's messages on the server. The id of the last stored message is kept
 * under "loaddata_msgid" + the thread's entity id.
 */
public final class ThreadMessageSaver {
    private final BThread thread;

    public ThreadMessageSaver(BThread thread) {
        this.thread = thread;
    }

    private SharedPreferences prefs() {
        return AppPrefs.getPrefs(TapatalkApp.a().getApplicationContext());
    }

    /** Stores a message of this thread and notes it as the thread's last message. */
    public void saveMessage(BMessage message, String threadType) {
        message.setThread(thread);
        DaoCore.c(message);
        // A message without an entity id is still handed on, but it leaves the stored id as it
        // was.
        if (message.getEntityID() != null) {
            prefs().edit().putString("loaddata_msgid" + thread.getEntityID(), message.getEntityID()).apply();
        }
    }

    /**
     * Stores a message entry of the chat server (text, type, time, user, name, thumbnail); one
     * already stored under its key is only marked delivered. Returns the stored message.
     */
    public BMessage saveMessage(DataSnapshot entry) {
        // The entry's key serves as the entity id, the same value SendMessageTask gives a sent
        // message; only a null result makes the fields below be read.
        BMessage message = DaoCore.a(BMessage.class, (Object) entry.getKey());
        if (message == null) {
            message = new BMessage();
            message.setEntityID(entry.getKey());
            message.setText((String) entry.child("text").getValue());
            Object type = entry.child("type").getValue();
            // A missing or non-numeric type becomes 0, and a missing time becomes the moment the
            // entry is read.
            message.setType(type instanceof Number ? ((Number) type).intValue() : 0);
            Object time = entry.child("time").getValue();
            message.setDate(new Date(time instanceof Number ? ((Number) time).longValue() : System.currentTimeMillis()));
            message.setImageThumbnail((String) entry.child("thumbnail").getValue());
            BUser sender = DaoCore.a(BUser.class, String.valueOf(entry.child("user").getValue()));
            Object name = entry.child("name").getValue();
            // The entry's name only fills in a sender that has no name yet, so a known name is
            // never overwritten.
            if (sender.getName() == null && name != null) {
                sender.setName(name.toString());
                DaoCore.c(sender);
            }
            message.setSender(sender);
        }
        // Reached for new and existing messages alike.
        message.setDelivered(0);
        saveMessage(message, thread.getType());
        return message;
    }

    /** Reads all the thread's messages on the chat server and stores them. */
    public void saveMessages() {
        FirebaseHelper.threadRef(thread.getEntityID(), thread.getType()).child("messages")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Entries are handed on in the snapshot's order, so the last one sets the
                        // stored id.
                        for (DataSnapshot entry : snapshot.getChildren()) {
                            saveMessage(entry);
                        }
                        // Added only after a successful read; a cancelled read leaves the room
                        // out.
                        ChatManager.getInstance(TapatalkApp.a().getApplicationContext()).getLoadedRoomIds().add(thread.getEntityID());
                    }

                    @Override
                    public void onCancelled(FirebaseError error) {
                    }
                });
    }

    /** Deletes the thread's local messages, and the thread too unless keepThread. */
    public void deleteMessages(boolean keepThread) {
        List<BMessage> messages = thread.getMessagesWithOrder(0, 0);
        for (BMessage message : messages) {
            DaoCore.b(message);
        }
        // Cleared even when the thread is kept.
        prefs().edit().remove("loaddata_msgid" + thread.getEntityID()).apply();
        if (!keepThread) {
            DaoCore.b(thread);
        }
    }
}
