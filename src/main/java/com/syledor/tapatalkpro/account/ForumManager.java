/*
 * Front end for the stored forums. Reads go through AccountStore and come back ordered by the
 * positions ForumOrderStore keeps, while writes update the account rows and, where needed, the
 * stored order. Adding a forum stores it first and then rewrites the order of all forums and
 * interest tags, so the new entry gets a position. Removing a forum also clears its preferences,
 * cache file, notifications and order key before its row is deleted. Filters, counts and lookups
 * build on getAllForums, except id lookups, which query AccountStore directly.
 */
package com.syledor.tapatalkpro.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.ForumNotifications;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;

/**
 * Handles saving, loading, and deleting of forums.
 */
public final class ForumManager {

    /**
     * Each call sorts a new list built from the cached accounts, so callers may change the list
     * itself, but the forum objects in it are the cached ones.
     */
    public static ArrayList<TapatalkForum> getAllForums(Context context) {
        ArrayList<TapatalkForum> forums = AccountStore.getAccounts(context);
        return sortForums(forums);
    }

    /** The followed forums: getAllForums under the name the feed calls. */
    public static ArrayList<TapatalkForum> getForums(Context context) {
        return getAllForums(context);
    }

    public static ArrayList<TapatalkForum> getStandardForums(Context context) {
        ArrayList<TapatalkForum> allForums = getAllForums(context);
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        for (TapatalkForum object : allForums) {
            // Site type 3 goes to getType3Forums, and every other value counts as standard here.
            if (object.getSiteType() != 3) {
                forums.add(object);
            }
        }
        return forums;
    }

    public static ArrayList<TapatalkForum> getType3Forums(Context context) {
        ArrayList<TapatalkForum> allForums = getAllForums(context);
        ArrayList<TapatalkForum> forums = new ArrayList<TapatalkForum>();
        for (TapatalkForum object : allForums) {
            if (object.getSiteType() == 3) {
                forums.add(object);
            }
        }
        return forums;
    }

    public static int countPendingForums(Context context) {
        ArrayList<TapatalkForum> forums = getAllForums(context);
        ArrayList< TapatalkForum> pendingForums = new ArrayList< TapatalkForum>();
        // With no forums the count is 0 without looping; the list only serves to count the
        // matches.
        if (forums.size() > 0) {
            for (TapatalkForum forum : forums) {
                if (forum.getSsoStatus().isPending()) {
                    pendingForums.add(forum);
                }
            }
            return pendingForums.size();
        }
        return 0;
    }

    public static int countFollowedForums(Context context) {
        ArrayList<TapatalkForum> forums = getAllForums(context);
        ArrayList< TapatalkForum> followedForums = new ArrayList< TapatalkForum>();
        if (forums.size() > 0) {
            for (TapatalkForum forum : forums) {
                if (forum.getSsoStatus().isFollow()) {
                    followedForums.add(forum);
                }
            }
            return followedForums.size();
        }
        return 0;
    }

    public static TapatalkForum getFirstForum(Context context) {
        ArrayList<TapatalkForum> forums = getAllForums(context);
        // An empty list gives null; otherwise the first forum in stored order is returned.
        if (forums != null && forums.size() > 0) {
            return forums.get(0);
        }
        return null;
    }

    public static TapatalkForum getForumById(Context context, String id) {
        int forumId;
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text, so "12"
            // looks up forum 12 while "abc" or null gives null.
            forumId = Integer.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
        return AccountStore.getAccountById(context, forumId);
    }

    /**
     * Retrieve the forum corresponding to the specified URL.
     * @param url the url to search for.
     * @return null if not found.
     */
    @Nullable
    public static TapatalkForum findForumByUrl(@NonNull Context context, String url) {
        if (!StringUtil.isEmpty(url)) {
            url = normalizeUrl(url);
            ArrayList<TapatalkForum> forums = getAllForums(context);
            for (TapatalkForum forum : forums) {
                if (url.equalsIgnoreCase(normalizeUrl(forum.getUrl()))) {
                    return forum;
                }
            }
            return null;
        }
        return null;
    }

    public static TapatalkForum lookupForumById(Context context, int id) {
        return AccountStore.getAccountById(context, id);
    }

    /** Whether the user may sign in to the forum: not when the stored forum says the account is banned. */
    public static boolean canSignIn(Context context, int forumId) {
        TapatalkForum forum = AccountStore.getAccountById(context, forumId);
        // A forum that is not stored at all may be signed in to.
        return forum == null || forum.getSsoStatus() != com.syledor.tapatalkpro.forum.sso.ErrorStatus.FORUM_ACCOUNT_BANNED;
    }

    public static void saveForums(Context context, ArrayList<TapatalkForum> forums) {
        AccountStore.saveAccounts(context, forums);
    }

    public static void addForum(Context context, TapatalkForum forum) {
        saveForumWithOrder(context, forum);
    }

    public static void saveForumWithOrder(Context context, TapatalkForum forum) {
        // addAccount marks the account cache stale, so getOrderedItems below reloads the accounts
        // and includes the new forum.
        AccountStore.addAccount(context, forum);
        // The new forum has no stored position, so sortByOrder puts it at the top, and saveOrder
        // then writes positions from 1 in that order. Example: with stored forums A and B and new
        // forum C, the list is C followed by A and B in their sorted order. saveOrder then writes
        // C as 1, the next item as 2 and the last as 3.
        ArrayList<ForumListItem> items = ForumOrderStore.getOrderedItems(context);
        ForumOrderStore.saveOrder(items);
    }

    public static void updateForum(Context context, TapatalkForum forum) {
        AccountStore.updateAccount(context, forum);
    }

    /**
     * Determine if a forum ID already exists for the user.
     *
     * @param forumId the forum ID to check for.
     * @return true if the user has the forum, false if not.
     */
    public static boolean hasForum(Context context, int forumId) {
        TapatalkForum forum = AccountStore.getAccountById(context, forumId);
        return forum != null;
    }

    public static void removeForum(Context context, TapatalkForum forum) {
        int forumId = forum.getId();
        SharedPreferences sp = AppPrefs.getPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Per-forum entries in the shared app preferences are removed by exact key, each built
        // from the forum id.
        editor.remove(forumId + "forum_new_session_log_time_");
        editor.remove(forum.getId() + "|notification");
        editor.remove("lognewlogin|" + forum.getId());
        editor.apply();
        StringUtil.removeForumPreferences(context, forum);
        CacheStore.deleteFile(CacheStore.getForumCacheFile(context, forum.getId().intValue()));

        ForumNotifications.clearForum(forumId);

        // The order key is read from the forum before its row is deleted. Only this forum's
        // position is removed, so the others keep their numbers and a gap can remain.
        ForumOrderStore.removeOrderKey(forum.getOrderKey());
        // deleteAccount marks the cache stale, so the next read no longer returns this forum.
        AccountStore.deleteAccount(context, forum);
    }

    public static void clearAllForums(Context context) {
        // Clears every stored position, including those of interest tags, not only the forums'
        // positions.
        ForumOrderStore.clearOrder();
        AccountStore.clearAccounts(context);
    }

    public static ArrayList<TapatalkForum> getFavoriteForums(Context context) {
        // Gives the same result as getAllForums.
        return getAllForums(context);
    }

    public static ArrayList<String> getForumIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<TapatalkForum> forums = getAllForums(context);
        if (forums != null) {
            for (TapatalkForum forum : forums) {
                // Ids come out in the sorted order of getAllForums, as strings.
                ids.add(String.valueOf(forum.getId()));
            }
        }
        return ids;
    }

    public static int indexOfForum(Context context, TapatalkForum forum) {
        if (forum == null) {
            return -1;
        }
        // A stored position counts forums and tags together, so it can differ from the index in
        // getAllForums. Stored positions start at 1, so it is made 0-based like that index. When
        // none is stored, the index in the sorted forum list is used instead.
        int order = ForumOrderStore.getOrderPosition(forum.getId().toString());
        if (order != -1) {
            // Example: a stored position of 3 gives index 2.
            return order - 1;
        }
        ArrayList<TapatalkForum> forums = getAllForums(context);
        for (int i = 0; i < forums.size(); i++) {
            if (forums.get(i).getId().equals(forum.getId())) {
                return i;
            }
        }
        return -1;
    }

    public static ArrayList<TapatalkForum> sortForums(ArrayList<TapatalkForum> forums){
        ArrayList<ForumListItem> list = new ArrayList<>();
        // Copied into a ForumListItem list because sortByOrder takes that type. It also calls
        // setListOrder on each forum object that has a stored position.
        for (TapatalkForum forum : forums) {
            list.add(forum);
        }
        list = ForumOrderStore.sortByOrder(list, false);
        ArrayList<TapatalkForum> result = new ArrayList<>();
        for (ForumListItem item : list) {
            // The filter only restores the element type, since the input holds forums alone.
            if (item instanceof TapatalkForum) {
                result.add((TapatalkForum) item);
            }
        }
        return result;
    }

    private static String normalizeUrl(String url) {
        // Null or empty input becomes an empty string, so the comparison in findForumByUrl never
        // receives null.
        if (StringUtil.isEmpty(url)) {
            return "";
        }
        // Only a leading scheme triggers the replace, and only one trailing slash is cut, so "a//"
        // becomes "a/".
        if (url.startsWith("http://")) {
            url = url.replace("http://", "");
        }
        if (url.startsWith("https://")) {
            url = url.replace("https://", "");
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
