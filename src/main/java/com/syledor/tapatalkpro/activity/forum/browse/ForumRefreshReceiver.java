/*
 * Broadcast receiver that asks the owning fragment's helper for a fresh forum list whenever a
 * matching broadcast arrives.
 */
package com.syledor.tapatalkpro.activity.forum.browse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForumRefreshReceiver extends BroadcastReceiver {
    final ForumBrowseFragment fragment;

    private ForumRefreshReceiver(ForumBrowseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * The byte argument is ignored; this constructor is the one the fragment calls.
     */
    ForumRefreshReceiver(ForumBrowseFragment fragment, byte unused) {
        this(fragment);
    }

    public final void onReceive(Context context, Intent intent) {
        // The reload runs only after onActivityCreated has set the adapter and helper. It bypasses
        // refreshForums, so it neither reads the cache nor checks the loading flag.
        if (this.fragment.adapter != null && this.fragment.actionHelper != null) {
            this.fragment.actionHelper.loadForums();
        }

    }
}
