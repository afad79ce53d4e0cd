/*
 * Holds a list of forums in memory and mirrors it to a cache file through CacheStore. loadForums
 * fills the memory list from the file on first use and hands out copies. saveForums resets both
 * the memory list and the file to an empty list.
 */
package com.syledor.tapatalkpro.account;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;

import java.util.ArrayList;

@Deprecated
public final class ForumCache {

    private static ArrayList<TapatalkForum> cachedForums = null;

    /**
     * Returns a copy of the cached forums, reading them from the cache file when the memory copy is empty.
     */
    public static ArrayList<TapatalkForum> loadForums(Context context) {
        // An empty memory list counts as not loaded, so after saveForums every load reads the file
        // again.
        if (cachedForums == null || cachedForums.size() == 0) {
            cachedForums = loadForumsFromCache(context);
            if (cachedForums == null) {
                cachedForums = new ArrayList<TapatalkForum>();
            }
        }
        return new ArrayList<TapatalkForum>(cachedForums);
    }

    /**
     * Returns null when the file is missing or holds something other than an ArrayList. Entries
     * that are not TapatalkForum are dropped from the result, so a mixed list loads only its
     * forums.
     */
    private static ArrayList<TapatalkForum> loadForumsFromCache(Context context) {
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        String forumCache = CacheStore.getForumCachePath(context);
        if (!CacheStore.fileExists(forumCache))
            return null;
        Object object = CacheStore.readObject(forumCache);

        if (object != null && object instanceof ArrayList<?>) {
            ArrayList<?> list = (ArrayList<?>) object;
            for (Object o : list) {
                if (o instanceof TapatalkForum) {
                    forums.add((TapatalkForum) o);
                }
            }
        } else {
            return null;
        }
        return forums;
    }


    public static boolean saveForums(Context context) {
        // writes an empty forum list, replacing the cached one
        ArrayList<TapatalkForum> forums = new ArrayList<>(0);
        // With a null context neither the memory list nor the file changes, and false is returned.
        if (context != null) {
            Logger.debug("track_order", "save cache :\t"+StringUtil.listToString(forums));
            ArrayList<TapatalkForum> tmp_forums = new ArrayList<>(forums);
            if (cachedForums == null) {
                cachedForums = new ArrayList<TapatalkForum>();
            }
            cachedForums.clear();
            cachedForums.addAll(tmp_forums);
            String forumCache = CacheStore.getForumCachePath(context);
            // The write result is only logged, so true is returned whether or not the file write
            // succeeded.
            Logger.debug("track_order", "save cache path :\t" + forumCache + " , s = " + CacheStore.writeObject(forumCache, cachedForums));
            return true;
        }
        return false;
    }

}
