package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

/**
 * Keeps what was learnt about a forum in CacheStore: its config (from the directory's account
 * sync or the forum's get_config), its last status (config and login, with the session cookies)
 * and the account info the forum prefetched for the user.
 */
public final class ForumCacheHelper {

    private ForumCacheHelper() {
    }

    /** The forum's config, stamped with when the directory last changed it (ms). */
    public static void saveForumConfig(Context context, ForumConfig config, long updateTimestamp) {
        if (config == null) {
            return;
        }
        config.setUpdateTimestamp(updateTimestamp);
        CacheStore.write(CacheStore.getForumCacheFile(context, config.getFid()) + ".config", config);
    }

    /** The forum's last status (config, login and session cookies). */
    public static void saveForumStatus(Context context, ForumStatus forumStatus) {
        if (forumStatus == null || forumStatus.getId() == null) {
            return;
        }
        CacheStore.write(CacheStore.getForumCacheFile(context, forumStatus.getId()) + ".status", forumStatus);
    }

    /** The account info the forum at forumUrl prefetched for the user (has a user, custom fields). */
    public static void savePrefetchAccountInfo(PrefetchAccountInfo info, Context context, String forumUrl,
                                               String userName) {
        if (info == null) {
            return;
        }
        CacheStore.write(CacheStore.getCachePath(context, forumUrl, userName) + ".prefetch", info);
    }
}
