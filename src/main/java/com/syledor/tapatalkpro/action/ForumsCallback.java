/*
 * Receives forums from ForumListLoader2: null on failure, otherwise a list.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

public interface ForumsCallback {
    void onForumsLoaded(ArrayList<TapatalkForum> arrayList);
}
