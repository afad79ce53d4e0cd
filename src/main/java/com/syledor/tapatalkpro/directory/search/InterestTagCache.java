/*
 * Stores directory search lists through CacheStore: any list under a caller's key, the popular
 * interests under the context's interest key, and the recent tags under that key plus "_recent".
 * load returns null for a missing entry or for one that is not an ArrayList. The getters turn that
 * null into a new empty list, so callers never see null. saveRecentTag reads, changes and writes
 * back the whole recent list. addRecentTag and addTag only call it.
 */
package com.syledor.tapatalkpro.directory.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.cache.CacheStore;

import java.util.ArrayList;

/**
 * File cache of directory search data: lists kept under a CacheStore key (the last forum, blog and
 * popular interest lists) and the recently searched interest tags.
 */
public final class InterestTagCache {

    /**
     * Static members only; it cannot be instantiated.
     */
    private InterestTagCache() {
    }

    /** Keeps the list under the key. */
    public static void save(ArrayList<?> list, String key) {
        CacheStore.write(key, list);
    }

    /** The list kept under the key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> load(String key) {
        Object object = CacheStore.read(key);
        // The element type is not checked; the cast trusts the key to hold a list of T.
        return object instanceof ArrayList ? (ArrayList<T>) object : null;
    }

    public static void cacheInterests(ArrayList<InterestTag> tags, String key) {
        save(tags, key);
    }

    /** The popular interests last loaded, empty when none were (the search's typing clears them). */
    public static ArrayList<InterestTag> getCachedInterests(Context context) {
        ArrayList<InterestTag> tags = load(CacheStore.getInterestCacheKey(context));
        // The empty list is new and not stored, so adding to it saves nothing.
        return tags == null ? new ArrayList<InterestTag>() : tags;
    }

    private static String recentKey(Context context) {
        return CacheStore.getInterestCacheKey(context) + "_recent";
    }

    /** The recently searched tags, the latest first. */
    public static ArrayList<InterestTag> getRecentTags(Context context) {
        ArrayList<InterestTag> tags = load(recentKey(context));
        return tags == null ? new ArrayList<InterestTag>() : tags;
    }

    /** Puts the tag at position in the recent tags (0: the latest), dropping an older copy of it. */
    public static void saveRecentTag(Context context, InterestTag tag, int position) {
        if (tag == null) {
            return;
        }
        ArrayList<InterestTag> tags = getRecentTags(context);
        // Drops an earlier copy as decided by InterestTag.equals, so the tag appears only once.
        tags.remove(tag);
        // A position past the end appends the tag. For example, with 2 tags left and position 5,
        // it goes to index 2.
        tags.add(Math.min(position, tags.size()), tag);
        save(tags, recentKey(context));
    }

    public static void addRecentTag(Context context, InterestTag tag, int position) {
        saveRecentTag(context, tag, position);
    }

    public static void addTag(Context context, InterestTag tag, int position) {
        saveRecentTag(context, tag, position);
    }

    public static void clearRecentTags(Context context) {
        // Deletes the whole recent list. The next read gives an empty one.
        CacheStore.delete(recentKey(context));
    }
}
