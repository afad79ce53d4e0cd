/*
 * Holds one process-wide map of keyed values, each with its own deadline, guarded by the
 * instance's lock; topic lists also get a disk copy through CacheStore. Expiry is checked lazily:
 * an entry is dropped only when get reads it after its deadline, so untouched stale entries stay
 * in memory. loadTopics tries memory first, then disk, and puts a disk hit back into memory with
 * no deadline. Unlike BaseCacheObject, a time of zero here expires the entry at once.
 */
package com.syledor.tapatalkpro.cache;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * One cache for the whole app: entries in memory, each kept for a given time (a negative time
 * keeps it until the process ends). Topic lists are also written to disk through CacheStore so
 * they survive a restart.
 */
public final class CacheManager {

    private static CacheManager instance;

    private final Context context;
    private final HashMap<String, Entry> entries = new HashMap<String, Entry>();

    private static final class Entry {
        final Object value;
        final long expiresAt;

        Entry(Object value, long saveForTime) {
            this.value = value;
            // Example: put at time 1000 with 500 gives a deadline of 1500; a negative time uses
            // Long.MAX_VALUE, which the clock never passes.
            this.expiresAt = saveForTime < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + saveForTime;
        }
    }

    private CacheManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /** Keeps the value until the process ends. */
    public synchronized void put(String key, Object value) {
        put(key, value, -1);
    }

    /** Keeps the value for saveForTime milliseconds; a negative time keeps it for ever. */
    public synchronized void put(String key, Object value, long saveForTime) {
        // Putting under an existing key replaces its value and restarts its deadline.
        entries.put(key, new Entry(value, saveForTime));
    }

    /** The value kept under the key, or null when there is none or it has expired. */
    public synchronized Object get(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        // Strictly later: in the example a get at 1500 still returns the value, one at 1501
        // removes it and returns null.
        if (System.currentTimeMillis() > entry.expiresAt) {
            entries.remove(key);
            return null;
        }
        return entry.value;
    }

    public synchronized void remove(String key) {
        entries.remove(key);
    }

    /** Keeps the topics in memory and on disk. */
    public void saveTopics(String key, Object topics, long saveForTime) {
        put(key, topics, saveForTime);
        // The disk copy is written whatever saveForTime is, so it outlives the memory entry and
        // serves loadTopics after it expires.
        CacheStore.write(topicsPath(key), topics);
    }

    /** The topics saved under the key, from memory or else from disk. */
    public Object loadTopics(String key) {
        Object topics = get(key);
        if (topics == null) {
            topics = CacheStore.read(topicsPath(key));
            if (topics != null) {
                // Kept with no deadline, so the first saveForTime no longer applies once the copy
                // comes from disk.
                put(key, topics, -1);
            }
        }
        return topics;
    }

    private String topicsPath(String key) {
        File dir = new File(context.getCacheDir(), "topics");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the hex hash code of the key, and String.valueOf lets a null key be
        // named from the text "null".
        return new File(dir, Integer.toHexString(String.valueOf(key).hashCode())).getAbsolutePath();
    }
}
