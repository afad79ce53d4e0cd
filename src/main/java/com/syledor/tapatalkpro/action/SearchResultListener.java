/*
 * Receives PeopleSearchRequest results; null means a guest user or no reply.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ListResult;

public interface SearchResultListener extends SearchListener {
    void onSearchResult(ListResult listResult);
}
