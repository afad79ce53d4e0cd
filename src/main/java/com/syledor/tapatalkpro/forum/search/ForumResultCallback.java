/*
 * Takes the forum matches from ForumFilterTask, replaces the fragment's filteredForums with them
 * and clears the displayed search history, so only the typed results show after the redraw.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.bean.Forum;

import java.util.ArrayList;

final class ForumResultCallback implements ForumListCallback {
    private final ForumSearchFragment fragment;
    ForumResultCallback (ForumSearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onForumsLoaded (ArrayList<Forum> forumList) {
        fragment.filteredForums.clear();
        fragment.filteredForums.addAll(forumList);
        fragment.displayedSearches.clear();
        fragment.refreshAdapter();
    }
}
