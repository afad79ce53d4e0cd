/*
 * Shows up to three keyword suggestions for the typed text and hides the search history while any
 * are shown.
 */
package com.syledor.tapatalkpro.forum.search;

import com.syledor.tapatalkpro.action.TagSearchListener;

import java.util.ArrayList;

final class TagSearchCallback implements TagSearchListener {
    private final ForumSearchFragment fragment;
    TagSearchCallback(ForumSearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onTagsFound(String key, ArrayList<String> resultList) {
        fragment.keywordSuggestions.clear();
        // An empty result clears the suggestions and refreshes the adapter, so old rows are
        // removed.
        if (resultList.size() == 0) {
            fragment.refreshAdapter();
            return;
        } else {
            // For example, five tags yield only the first three.
            for (int i = 0; i < Math.min(resultList.size(), 3); i++) {
                fragment.keywordSuggestions.add(resultList.get(i));
            }
            // Suggestions replace the history rows while they are shown.
            fragment.displayedSearches.clear();
            fragment.refreshAdapter();
        }
    }
}
