package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.activity.forum.ForumActivityBridge;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.CacheStore;

import java.util.ArrayList;

/**
 * Opens a feed topic by loading the forum info first
 */
public final class FeedTopicOpener {

    /**
     * The source argument is not used; this always opens as a topic, not a post.
     */
    public static void openFeedTopicFromSource(Activity activity, Topic topic, String tracefromforum, String source) {
        openFeedTopic(activity, topic, tracefromforum, false);
    }

    /**
     * Opens a feed topic. If openAsPost is true, it is opened by post instead
     *
     * @param activity   the accompany activity
     * @param topic      topic to be opened, should contain a forumId
     * @param fromValue  fromValue for open topic
     * @param openAsPost open by post instead
     */
    public static void openFeedTopic(final Activity activity, final Topic topic, final String fromValue, final boolean openAsPost) {
        int forumId;
        try {
            // A forum id that cannot be parsed aborts silently.
            forumId = Integer.valueOf(topic.getTapatalkForumId());
        } catch (Exception e) {
            return;
        }

        // Callback triggered when the forum info is resolved
        // Either locally, from the cached forum list or from the server
        ForumCallback callback = new ForumCallback() {
            @Override
            public void onForumResolved(TapatalkForum forum) {
                ForumAccountManager.pushAccount(activity, forum);
                if (openAsPost) {
                    topic.openThreadByPostFormFeed(activity,
                            forum, fromValue,
                            "feed");
                } else {
                    topic.openThreadFromFeed(forum,
                            activity, fromValue,
                            "feed");
                }
            }
        };

        TapatalkForum info = ForumManager.lookupForumById(activity, forumId);
        if (info == null) {
            // Forum info not found locally,
            // check the cached forum list in case this forum was added to the cache already
            ArrayList<TapatalkForum> tapatalkForums = getCachedForums(activity);
            for (int i = 0; i < tapatalkForums.size(); i++) {
                // This compares getId() with a boxed Integer through equals, so a match depends on
                // getId() returning an Integer.
                if (tapatalkForums.get(i).getId().equals(forumId)) {
                    callback.onForumResolved(tapatalkForums.get(i));
                    return;
                }
            }

            // Until forum info is available, show loading
            if (activity instanceof ForumActivityBridge) ((ForumActivityBridge) activity).showLoading();

            // Can't find the forum in the cache, load the forum info from server
            new ForumListLoader(activity).loadForums(String.valueOf(forumId), new ForumListCallback() {
                public void onForumsLoaded(ArrayList<TapatalkForum> tapatalkForums) {
                    if (activity instanceof ForumActivityBridge)
                        ((ForumActivityBridge) activity).hideLoading();

                    // An empty result leaves the topic unopened; loading has already been hidden.
                    if (tapatalkForums.size() == 0) return;
                    TapatalkForum tapatalkForum = tapatalkForums.get(0);
                    callback.onForumResolved(tapatalkForum);

                    // Add the forum to the cached forum list
                    ArrayList<TapatalkForum> newForumList = getCachedForums(activity);
                    newForumList.add(tapatalkForum);
                    CacheStore.writeCache(CacheStore.getForumListCacheKey(activity), newForumList);
                }
            });
            return;
        }
        callback.onForumResolved(info);
    }

    public static ArrayList<TapatalkForum> getCachedForums(Context context) {
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        String key = CacheStore.getForumListCacheKey(context);
        if (CacheStore.hasCache(key)) {
            Object obj = CacheStore.readCache(key);
            // Anything in the cache that is not an ArrayList yields an empty new list. The stored
            // list itself is returned, not a copy.
            if (obj instanceof ArrayList && obj != null) {
                forums = (ArrayList<TapatalkForum>) obj;
            }
        }
        return forums;
    }
}
