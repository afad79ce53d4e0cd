package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Receives the resolved TapatalkForum in FeedTopicOpener
 */
interface ForumCallback {
    /**
     * Called once the forum for a feed topic is known.
     */
    void onForumResolved(TapatalkForum forum);
}
