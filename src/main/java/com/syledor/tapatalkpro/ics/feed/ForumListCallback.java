/*
 * Receives a list of loaded forums through its single method.
 */
package com.syledor.tapatalkpro.ics.feed;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface ForumListCallback {
    void onForumsLoaded(ArrayList<TapatalkForum> forums);
}
