/*
 * Serializable base for disk cache entries, stamped with its write time when constructed.
 */
package com.syledor.tapatalkpro.cache;

import java.io.Serializable;

/**
 * Base of the objects CacheStore writes to disk: when the entry was written and how long it
 * stays good (a negative or zero time keeps it for ever).
 */
public class BaseCacheObject implements Serializable {
    /**
     * Fixed so saved entries stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 4180276526143271593L;

    public long writeTime = System.currentTimeMillis();
    public long saveForTime = -1;

}
