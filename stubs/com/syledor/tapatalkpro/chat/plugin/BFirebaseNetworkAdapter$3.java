// Stand-in for a listener of the chat SDK's BFirebaseNetworkAdapter (see there): it checks that a
// sent message's entry is on the chat server and then stores the message as delivered.
package com.syledor.tapatalkpro.chat.plugin;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

final class BFirebaseNetworkAdapter$3 implements ValueEventListener {
    final BFirebaseNetworkAdapter adapter;
    final BMessage message;

    BFirebaseNetworkAdapter$3(BFirebaseNetworkAdapter adapter, BMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (snapshot.exists()) {
            message.setDelivered(0);
            DaoCore.c(message);
        }
    }

    @Override
    public void onCancelled(FirebaseError error) {
    }
}
