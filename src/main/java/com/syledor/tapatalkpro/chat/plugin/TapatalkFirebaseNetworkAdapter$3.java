package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BMessage;
import com.syledor.tapatalkpro.chat.plugin.ThreadMessageSaver;

import org.jdeferred.DoneCallback;

final class TapatalkFirebaseNetworkAdapter$3 implements DoneCallback {
    final TapatalkFirebaseNetworkAdapter outerAdapter;
    
    TapatalkFirebaseNetworkAdapter$3(TapatalkFirebaseNetworkAdapter outerAdapter) {
        super();
        this.outerAdapter = outerAdapter;
    }
    
    @Override
    public final void onDone(Object result) {
        BMessage msg = (BMessage) result;
        (new ThreadMessageSaver(msg.getThread())).saveMessage(msg, msg.getThread().getType());
        TapatalkFirebaseNetworkAdapter adapter = outerAdapter;
        // Only private threads are watched, and only while authenticated, for the message entry
        // under the thread's messages node.
        if (BFirebaseNetworkAdapter.isAuthenticated() && !msg.getThread().isPublic()) {
            FirebaseHelper.threadRef(msg.getThread().getEntityID(), msg.getThread().getType()).child("messages").child(msg.getEntityID()).addListenerForSingleValueEvent(new BFirebaseNetworkAdapter$3(adapter, msg));
        }
    }
}
