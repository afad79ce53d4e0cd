package com.syledor.tapatalkpro.ics.advancesearch;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.search.ForumSearchResultFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;

/**
 * The result list of the advanced search screens (AdvanceSearchActivity, SearchActivity): the
 * forum search's result list for the criteria the form gave.
 */
public class SearchResultFragment extends ForumSearchResultFragment {

    public static SearchResultFragment newInstance(ForumStatus forumStatus, AdvancesearchContrast contrast,
            String stackTag) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.forumStatus = forumStatus;
        fragment.searchContrast = contrast;
        return fragment;
    }
}
