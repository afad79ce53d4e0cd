/*
 * Receives forums a loader produced, whether from cache or from the network.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface ForumListCallback {

    void onForumsLoaded(ArrayList<TapatalkForum> forumList);
}
