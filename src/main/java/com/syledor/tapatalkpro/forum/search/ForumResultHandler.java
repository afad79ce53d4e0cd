/*
 * Handler that passes the list carried in each message to the ForumListCallback; QueryTextListener
 * creates it on the main thread, so the callback runs there and may touch views.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Handler;
import android.os.Message;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

final class ForumResultHandler extends Handler {
    private final ForumSearchFragment fragment;
    private final ForumListCallback callback;
    ForumResultHandler (ForumSearchFragment fragment, ForumListCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public final void handleMessage (Message msg) {
        super.handleMessage(msg);
        // msg.obj must hold an ArrayList of Forum, which is what ForumFilterTask sends.
        callback.onForumsLoaded((ArrayList<Forum>) msg.obj);
    }
}
