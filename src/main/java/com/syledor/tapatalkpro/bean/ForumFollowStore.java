/*
 * Keeps the followed interest tags as one serialized ArrayList in a file under the app's files
 * directory, read and written whole through CacheStore. Every read builds a fresh list from the
 * stored object, and every change reads that list, edits it and writes the whole list back. The
 * methods that read, edit and write are synchronized on the class, so two such sequences cannot
 * interleave. Name lookups normalize with StringUtil.formatTag and compare ignoring case, which
 * matches how InterestTag defines equality. The alias methods all route to getTags, saveTags,
 * addTag, removeTag or findFollowedTag.
 */
package com.syledor.tapatalkpro.bean;

import android.content.Context;

import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The interest tags the user follows, kept on the device (a serialized list in the app's files
 * directory).
 */
public final class ForumFollowStore {

    private static String storePath(Context context) {
        return new File(context.getFilesDir(), "followed_interest_tags").getAbsolutePath();
    }

    /** The followed tags, in the order they were followed (an empty list when none). */
    public static synchronized ArrayList<InterestTag> getTags(Context context) {
        ArrayList<InterestTag> tags = new ArrayList<InterestTag>();
        Object stored = CacheStore.read(storePath(context));
        // A stored value that is not an ArrayList, such as null when nothing was saved yet, gives
        // an empty list. Elements that are not InterestTag are skipped.
        if (stored instanceof ArrayList) {
            for (Object o : (ArrayList<?>) stored) {
                if (o instanceof InterestTag) {
                    tags.add((InterestTag) o);
                }
            }
        }
        return tags;
    }

    public static ArrayList<InterestTag> getInterestTags(Context context) {
        return getTags(context);
    }

    public static ArrayList<InterestTag> getFollowedTags(Context context) {
        return getTags(context);
    }

    public static ArrayList<InterestTag> load(Context context) {
        return getTags(context);
    }

    /** Replaces the followed tags with the given ones. */
    public static synchronized void saveTags(Context context, ArrayList<InterestTag> tags) {
        // Hands CacheStore a new list, so the stored object is independent of the list the caller
        // keeps editing.
        CacheStore.write(storePath(context), new ArrayList<InterestTag>(tags));
    }

    public static void saveInterestTags(Context context, ArrayList<InterestTag> tags) {
        saveTags(context, tags);
    }

    public static synchronized void addTag(Context context, InterestTag tag) {
        ArrayList<InterestTag> tags = getTags(context);
        // contains uses InterestTag.equals, so "Android" and "android" count as one tag. A null
        // tag or one already followed writes nothing.
        if (tag != null && !tags.contains(tag)) {
            tags.add(tag);
            saveTags(context, tags);
        }
    }

    public static void followTag(Context context, InterestTag tag) {
        addTag(context, tag);
    }

    public static synchronized void removeTag(Context context, InterestTag tag) {
        ArrayList<InterestTag> tags = getTags(context);
        // Writes only when a tag was actually removed. Matching ignores case on the tag.
        if (tags.remove(tag)) {
            saveTags(context, tags);
        }
    }

    /** Unfollows the tag with that name (as shown on a card, "#" allowed). */
    public static void removeTag(Context context, String tagName) {
        // Resolves the name to the stored tag first, so a name that matches nothing leaves the
        // store untouched.
        InterestTag tag = findFollowedTag(context, tagName);
        if (tag != null) {
            removeTag(context, tag);
        }
    }

    public static void unfollowTag(Context context, InterestTag tag) {
        removeTag(context, tag);
    }

    public static boolean isTagFollowed(Context context, InterestTag tag) {
        return tag != null && getTags(context).contains(tag);
    }

    /** The followed tag with that name, or null. */
    public static InterestTag findFollowedTag(Context context, String tagName) {
        // Normalizes the name the same way InterestTag.getTag(JSONObject) does. The first
        // case-insensitive match wins, so with duplicates stored the earliest one is returned.
        String name = StringUtil.formatTag(tagName);
        for (InterestTag tag : getTags(context)) {
            if (tag.getTag().equalsIgnoreCase(name)) {
                return tag;
            }
        }
        return null;
    }

    public static InterestTag findTag(Context context, String tagName) {
        return findFollowedTag(context, tagName);
    }

    /** The followed tag a tag feed item stands for (its key is the tag), or null. */
    public static InterestTag getFollowStore(Context context, String key) {
        return findFollowedTag(context, key);
    }
}
