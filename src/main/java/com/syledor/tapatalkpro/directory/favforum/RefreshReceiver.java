/*
 * Listens for the forum-list refresh broadcast and passes its serialized item list and sync flag
 * to the owning fragment's loadForums. Any other action is ignored.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

final class RefreshReceiver extends BroadcastReceiver {
    final FollowingFragment owner;

    RefreshReceiver(FollowingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(
            Context context,
            Intent intent) {
        if (intent.getAction().equals("com.syledor.tapatalkpro.actionrefresh_forum_list")) {
            ArrayList items = (ArrayList) intent.getSerializableExtra("data");
            // A missing sync extra counts as false.
            boolean shouldSyncToCloud = intent.getBooleanExtra("should_sync", false);
            owner.loadForums(items, shouldSyncToCloud);
        }
    }
}
