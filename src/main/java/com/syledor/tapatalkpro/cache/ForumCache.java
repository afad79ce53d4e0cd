package com.syledor.tapatalkpro.cache;

import android.content.Context;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Looks up the forums stored on this device by the forum id a directory reply names (for the
 * forum's icon beside a user of that forum).
 */
public final class ForumCache {

    private static ForumCache instance;
    private final Context context;

    private ForumCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ForumCache getInstance(Context context) {
        if (instance == null) {
            instance = new ForumCache(context);
        }
        return instance;
    }

    /**
     * The stored forum with that id. A forum not stored here gives a forum holding only that id
     * and the user's id, with no icon.
     */
    public TapatalkForum getForum(String fid, String uid) {
        TapatalkForum forum = ForumManager.getForumById(context, fid);
        if (forum == null) {
            forum = new TapatalkForum();
            try {
                forum.setId(Integer.valueOf(fid));
            } catch (NumberFormatException e) {
                // not a forum id: the forum stays without one
            }
            forum.setUserId(uid);
        }
        return forum;
    }
}
