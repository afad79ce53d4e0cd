/*
 * Callback for taps on profile rows and on their following and follower areas.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;

public interface ItemActionListener {
    void onItemClicked(View view, int i, EntryProfileItem entryProfileItem);

    void onFollowingClicked();

    void onFollowerClicked();
}
