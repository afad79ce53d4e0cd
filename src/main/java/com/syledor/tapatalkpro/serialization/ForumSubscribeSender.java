/*
 * Keeps, per forum URL, the subforum subscriptions in one file, which every call reads in full and
 * each change writes back in full. loadForums only reads. addSubscribeForum and
 * removeSubscribeForum read the whole map, change one URL's list and rewrite the file;
 * sendSubscribe passes straight to add. The file holds a version int and then the map, and
 * readStore and writeStore must keep that order. Read and write failures are swallowed, so callers
 * always get a map or list back and never an exception.
 */
package com.syledor.tapatalkpro.serialization;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Forum;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The subforums the user subscribed to, kept on the device per forum URL. The store is one
 * serialized file named after the app key, in the given directory (the app's files directory when
 * null), stamped with a version; a store written by another version is still read back, through
 * VersionCheckingObjectInputStream.
 */
public class ForumSubscribeSender {

    private final File file;
    private final int version;

    public ForumSubscribeSender(Context context, String name, String directory, int version) {
        // A null directory picks the app's private files directory. mkdirs runs first so that the
        // file built next has a parent folder to be written into.
        File dir = directory == null ? context.getFilesDir() : new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        this.file = new File(dir, "subscribe_forums_" + name);
        this.version = version;
    }

    /** The subforums subscribed on the forum at forumUrl (an empty list when none). */
    public ArrayList<Forum> loadForums(String forumUrl) {
        ArrayList<Forum> forums = readStore().get(key(forumUrl));
        // The map is deserialized anew on each call, and the list handed back is a further copy,
        // so changes the caller makes to it are never saved.
        return forums == null ? new ArrayList<Forum>() : new ArrayList<Forum>(forums);
    }

    /** Records a subscription the forum reported, unless it is already kept. */
    public void sendSubscribe(Forum forum, String forumUrl) {
        addSubscribeForum(forum, forumUrl);
    }

    public synchronized void addSubscribeForum(Forum forum, String forumUrl) {
        if (forum == null) {
            return;
        }
        HashMap<String, ArrayList<Forum>> store = readStore();
        ArrayList<Forum> forums = store.get(key(forumUrl));
        if (forums == null) {
            forums = new ArrayList<Forum>();
            store.put(key(forumUrl), forums);
        }
        // Matching is by id. A stored forum with a null id never matches, and neither does an
        // incoming forum with a null id, so such a forum is appended on every call.
        for (Forum f : forums) {
            if (f.getId() != null && f.getId().equals(forum.getId())) {
                return;
            }
        }
        forums.add(forum);
        writeStore(store);
    }

    public synchronized void removeSubscribeForum(Forum forum, String forumUrl) {
        if (forum == null) {
            return;
        }
        HashMap<String, ArrayList<Forum>> store = readStore();
        ArrayList<Forum> forums = store.get(key(forumUrl));
        if (forums == null) {
            return;
        }
        // Walks backwards so that removing index i doesn't shift the entries still to be checked,
        // and every entry with the same id goes, not just the first. The file is rewritten even
        // when nothing matched.
        for (int i = forums.size() - 1; i >= 0; i--) {
            if (forums.get(i).getId() != null && forums.get(i).getId().equals(forum.getId())) {
                forums.remove(i);
            }
        }
        writeStore(store);
    }

    private static String key(String forumUrl) {
        // A null URL is filed under the same key as an empty one.
        return forumUrl == null ? "" : forumUrl;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, ArrayList<Forum>> readStore() {
        if (file.isFile()) {
            VersionCheckingObjectInputStream in = null;
            try {
                in = new VersionCheckingObjectInputStream(this,
                        new BufferedInputStream(new FileInputStream(file)));
                in.readInt(); // the version that wrote the store
                Object store = in.readObject();
                if (store instanceof HashMap) {
                    return (HashMap<String, ArrayList<Forum>>) store;
                }
            } catch (Exception ignored) {
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return new HashMap<String, ArrayList<Forum>>();
    }

    private void writeStore(HashMap<String, ArrayList<Forum>> store) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(version);
            out.writeObject(store);
            out.flush();
        } catch (Exception ignored) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
