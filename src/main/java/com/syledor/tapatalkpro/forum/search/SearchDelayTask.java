/*
 * Runs the delayed people search on the Timer's thread as a first-page load, so pagedKeyword
 * becomes this query.
 */
package com.syledor.tapatalkpro.forum.search;

import java.util.TimerTask;

final class SearchDelayTask extends TimerTask {
    private final ForumSearchFragment fragment;
    private final String query;
    SearchDelayTask(ForumSearchFragment fragment, String key) {
        this.fragment = fragment;
        query = key;
    }
    @Override
    public final void run () {
        fragment.loadPeople(query, false);
    }
}
