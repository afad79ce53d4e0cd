package com.syledor.tapatalkpro.ics.advancesearch;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.search.ForumSearchResultFragment;

/**
 * SearchActivity's list: empty until the search form broadcasts its criteria
 * ("receiver_intent_refresh"), then the topics or posts they find.
 */
public class SearchListFragment extends ForumSearchResultFragment {

    public static SearchListFragment newInstance(ForumStatus forumStatus) {
        SearchListFragment fragment = new SearchListFragment();
        fragment.forumStatus = forumStatus;
        return fragment;
    }
}
