/*
 * One of the two methods is called per fetch: onError on an engine failure, onFetched otherwise,
 * possibly with null.
 */
package com.syledor.tapatalkpro.ics.slidingMenu.login.prefetch;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

/**
 * The outcome of AccountInfoFetcher: the forum's account info (null when it answered without one),
 * or the error.
 */
public interface AccountInfoCallback {
    void onFetched(PrefetchAccountInfo result);

    void onError(String errorMessage);
}
