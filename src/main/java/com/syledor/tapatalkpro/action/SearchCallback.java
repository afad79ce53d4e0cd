package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.SearchResult;

/**
 * Receives the outcome of a search. A null result means the reply was rejected.
 */
public interface SearchCallback {
    void onSearchResult(SearchResult result);
}
