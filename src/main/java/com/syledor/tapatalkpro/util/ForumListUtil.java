package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.cache.CacheStore;

import java.util.ArrayList;

/** The subforum tree of a directory forum, kept on the device. */
public final class ForumListUtil {

    /** Stores the forum's subforum tree in the forum's own cache file. */
    public static void saveForums(Context context, int forumId, ArrayList<Forum> forums) {
        CacheStore.writeCache(CacheStore.getForumCacheFile(context, forumId), forums);
    }
}
