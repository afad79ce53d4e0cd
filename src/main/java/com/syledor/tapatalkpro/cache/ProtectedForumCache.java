package com.syledor.tapatalkpro.cache;

import java.util.HashMap;

/**
 * The password-protected subforums the user has unlocked on a forum, kept by CacheStore under
 * CacheStore.getProtectedForumCacheKey (one entry per forum and user): subforum id -> true.
 */
public class ProtectedForumCache extends BaseCacheObject {
    private static final long serialVersionUID = 7731468350906157261L;

    public HashMap<String, Boolean> protects;

}
