/*
 * Keeps the stored forum accounts behind one lazily created database helper and caches the full
 * list in memory. Every write marks the cache stale, so the next getAccounts call reads all rows
 * again. Single lookups by id always go to the database instead of the cached list.
 */
package com.syledor.tapatalkpro.account;

import android.content.Context;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.serialization.ForumDbHelper;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.Logger;

import java.util.ArrayList;

public final class AccountStore {

    /**
     * Returned to callers as is, so they all share this one list until the next reload replaces
     * it.
     */
    private static ArrayList<TapatalkForum> cachedAccounts = null;
    private static boolean needsReload = true;
    private static ForumDbHelper dbHelper = null;

    protected static ArrayList<TapatalkForum> getAccounts(Context context) {
        // An empty list counts as not loaded, so with no stored accounts each call queries the
        // database again.
        if (cachedAccounts == null || cachedAccounts.size() == 0 || needsReload) {
            cachedAccounts = getDbHelper(context).getAll();
            // A null result from the helper becomes an empty list, so callers never get null here.
            if (cachedAccounts == null) {
                cachedAccounts = new ArrayList<TapatalkForum>();
            }
        }
        // Cleared on every call, including when the cached list was served without a reload.
        needsReload = false;
        Logger.debug("track_order", "getAllAccount : " + cachedAccounts.size());
        return cachedAccounts;
    }

    protected static TapatalkForum getAccountById(Context context, int id) {
        return getDbHelper(context).getById(String.valueOf(id));
    }

    protected static void saveAccounts(Context context, ArrayList<TapatalkForum> forums) {
        needsReload = true;
        Logger.debug("track_order", "saveAllAccount : " + forums.size());
        getDbHelper(context).saveAll(forums);
    }

    protected static void addAccount(Context context, TapatalkForum forum) {
        needsReload = true;
        getDbHelper(context).insert(forum);
    }

    protected static void updateAccount(Context context, TapatalkForum forum) {
        needsReload = true;
        getDbHelper(context).update(forum);
    }

    protected static boolean deleteAccount(Context context, TapatalkForum forum) {
        needsReload = true;
        return getDbHelper(context).delete(forum);
    }

    protected static boolean clearAccounts(Context context) {
        needsReload = true;
        return getDbHelper(context).deleteAll();
    }

    private static ForumDbHelper getDbHelper(Context context) {
        // Built once with the first context passed in, and later contexts are ignored. The version
        // string must parse as an int, or the first call throws.
        if (dbHelper == null) {
            dbHelper = new ForumDbHelper(
                    context, TapatalkApp.databaseName,
                    null, Integer.parseInt(TapatalkApp.databaseVersion));
        }
        return dbHelper;
    }
}
