// Stand-in for the chat SDK's network manager (com.braunster.chatsdk.network, obfuscated
// "network.d": BNetworkManager): the process-wide holder of the network adapter. Only the members
// the app calls (obfuscated names as the app calls them).
package com.braunster.chatsdk.network;

import android.content.Context;

import com.braunster.chatsdk.dao.core.DaoCore;

public class d {
    private static d instance;
    private a networkAdapter;

    /** Sets the manager up: opens the local chat database. */
    public static void a(Context context, boolean debug) {
        a();
        if (!DaoCore.chatDaoInit) {
            DaoCore.a(context);
        }
    }

    public static synchronized d a() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** Sets the network adapter. */
    public void a(a adapter) {
        networkAdapter = adapter;
    }

    /** The network adapter, or null before one is set. */
    public a b() {
        return networkAdapter;
    }

    /** The network adapter (the name the chat room screen calls). */
    public a g() {
        return networkAdapter;
    }
}
