/*
 * Takes the forum list loaded for a top-topic push whose forum was not found locally, stores the
 * first forum on the handler and shows the notification; an empty list shows nothing.
 */
package com.syledor.tapatalkpro.push.handlers;

import com.syledor.tapatalkpro.action.ForumListCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

final class TopTopicForumCallback implements ForumListCallback {
    final TopTopicPushHandler owner;

    TopTopicForumCallback(TopTopicPushHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onForumsLoaded(ArrayList<TapatalkForum> listForums) {
        if (listForums.size() > 0) {
            this.owner.forum = listForums.get(0);
            this.owner.showNotification();
        }

    }
}
