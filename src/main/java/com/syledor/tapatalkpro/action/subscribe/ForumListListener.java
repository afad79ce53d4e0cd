/*
 * Receives a forum list when first loaded and again when it is updated.
 */
package com.syledor.tapatalkpro.action.subscribe;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

public interface ForumListListener {
    void onForumsLoaded(ArrayList<Forum> forums);

    void onForumsUpdated(ArrayList<Forum> forums);
}
