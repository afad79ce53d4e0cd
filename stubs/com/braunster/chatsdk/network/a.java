// Stand-in for the chat SDK's abstract network adapter (com.braunster.chatsdk.network, obfuscated
// "network.a": AbstractNetworkAdapter): the calls the app makes on the chat network; the project's
// TapatalkFirebaseNetworkAdapter (through BFirebaseNetworkAdapter) does the work. Only the members
// the app calls (obfuscated names as the app calls them).
package com.braunster.chatsdk.network;

import android.content.Context;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.network.firebase.EventManager;
import com.firebase.client.AuthData;

import org.jdeferred.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class a {
    public final Context context;

    protected a(Context context) {
        this.context = context;
    }

    /** A map of the keys to the values, in order (login values). */
    public static Map<String, Object> a(String[] keys, Object... values) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    /** Signs in with the login values ("login-type", "token"); resolves with the user. */
    public abstract Promise<Object, com.braunster.chatsdk.b.a, Void> a(Map<String, Object> loginValues);

    /** The user of this entity id (getUser). */
    public final BUser a(String entityId) {
        return getUser(entityId);
    }

    /** Leaves and deletes the thread on the chat server (deleteThread). */
    public abstract Promise<Void, com.braunster.chatsdk.b.a, Void> a(BThread thread);

    /** Creates a room with these users (createThread). */
    public final Promise<BThreadBean, com.braunster.chatsdk.b.a, Void> a(Context context, List<BUser> users) {
        return createThread(context, users);
    }

    /** Sends the message (sendMessage). */
    public final Promise<BMessage, com.braunster.chatsdk.b.a, BMessage> b(BMessage message) {
        return sendMessage(message);
    }

    /** The chat server's event manager (getEventManager). */
    public final EventManager c() {
        return getEventManager();
    }

    public abstract EventManager getEventManager();

    public abstract Promise<BUser, com.braunster.chatsdk.b.a, Void> handleAuthUser(AuthData authData);

    public abstract BUser getCurrentUser();

    public abstract BUser getUser(String entityId);

    public abstract void logout();

    public abstract Promise<BMessage, com.braunster.chatsdk.b.a, BMessage> sendMessage(BMessage message);

    public abstract Promise<BThreadBean, com.braunster.chatsdk.b.a, Void> createThread(Context context, List<BUser> users);

    public abstract Promise<BThreadBean, com.braunster.chatsdk.b.a, Void> createGroupThread(BThreadBean thread, String name);

    public abstract Promise<BThreadBean, com.braunster.chatsdk.b.a, Void> renameThread(BThreadBean thread, String newName);

    public abstract Promise<Void, com.braunster.chatsdk.b.a, Void> syncThreadUsers(BThread thread);
}
