/*
 * Reloads the directory feed whenever the broadcast it is registered for arrives, by calling
 * refreshFeed(true) on the fragment it was built with. It does nothing with the broadcast's intent
 * or context.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the feed on the "refresh feed list" broadcast (sent when follows change elsewhere or
 * when actions left the list almost empty).
 */
final class RefreshReceiver extends BroadcastReceiver {
    final DirectoryFeedFragment fragment;

    RefreshReceiver(DirectoryFeedFragment fragment, byte unused) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refreshFeed(true);
    }
}
