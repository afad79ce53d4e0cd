package com.syledor.tapatalkpro.action.login;

import com.syledor.tapatalkpro.bean.ForumListItem;

import java.util.ArrayList;

/**
 * Receive data from syncing.
 * 
 */
public abstract interface SyncListener {

    /**
     * Receive forum data.
     */
    public abstract void onForumsLoaded(ArrayList<ForumListItem> result);

    /* Called after the user info is handled, or when no data was received.
     */
    public abstract void onFailure();

    // Called after the profile is handled, or when no data was received.
    public abstract void onComplete();
}
