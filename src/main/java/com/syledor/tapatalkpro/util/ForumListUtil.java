/*
 * Stores and reads a forum's subforum tree through CacheStore, with one cache file per forum id.
 * It also finds the chain of subforums that leads to a given one. getForumPath reads the stored
 * list and walks it depth-first with findPath, which builds the chain in place as it goes down.
 */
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

    /** The forum's stored subforum tree (what a search of the forum looks in), or null. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Forum> getForumStatus(Context context, int forumId) {
        Object cached = CacheStore.readCache(CacheStore.getForumCacheFile(context, forumId));
        // Anything else read back, including nothing, gives null.
        return cached instanceof ArrayList ? (ArrayList<Forum>) cached : null;
    }

    /**
     * The subforums from the top of the forum's stored tree down to the subforum with that id
     * (that one last); empty when the tree is not stored or does not hold it.
     */
    public static ArrayList<Forum> getForumPath(Context context, int forumId, String subforumId) {
        ArrayList<Forum> path = new ArrayList<Forum>();
        Object cached = CacheStore.readCache(CacheStore.getForumCacheFile(context, forumId));
        // A null subforum id gives an empty path instead of reaching equals.
        if (cached instanceof ArrayList && subforumId != null) {
            findPath((ArrayList<?>) cached, subforumId, path);
        }
        return path;
    }

    /**
     * Depth-first search: each forum is pushed, and the search returns true if that forum is the
     * target or its children hold it; otherwise the forum is popped, so path ends up holding only
     * the chain from root to target. For A{B, C{D}} and id D: A is pushed, B is pushed and popped,
     * then C and D are pushed, giving [A, C, D]. With duplicate ids, the first match in this order
     * wins.
     */
    private static boolean findPath(ArrayList<?> forums, String subforumId, ArrayList<Forum> path) {
        for (Object o : forums) {
            // Cached entries that are not Forum objects are skipped.
            if (!(o instanceof Forum)) {
                continue;
            }
            Forum forum = (Forum) o;
            path.add(forum);
            if (subforumId.equals(forum.getId())
                    || (forum.getChildForums() != null && findPath(forum.getChildForums(), subforumId, path))) {
                return true;
            }
            path.remove(path.size() - 1);
        }
        return false;
    }
}
