/*
 * Callback that hands back a list of forums once loading finishes.
 */
package com.syledor.tapatalkpro.action.subscribe;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

public interface ForumListCallback {
    void onResult(ArrayList<Forum> forums);
}
