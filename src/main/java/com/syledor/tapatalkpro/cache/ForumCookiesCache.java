package com.syledor.tapatalkpro.cache;

import java.util.HashMap;

/**
 * A forum session's cookies as CacheStore keeps them (under CacheStore.getCookiesKey), e.g. right
 * after a moderator login, so that later requests go out in the same session.
 */
public class ForumCookiesCache extends BaseCacheObject {
    private static final long serialVersionUID = 2861140337915320614L;

    /** The session cookies, by name. */
    public HashMap<String, String> cookies;
}
