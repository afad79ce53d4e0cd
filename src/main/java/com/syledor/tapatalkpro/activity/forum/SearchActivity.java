/*
 * Hosts the search screen as two stacked fragments: the result list is added first, then the
 * search form on top of it. showSearchResult pops the top back-stack entry and drops the last
 * element of the base activity's fragments list, so that list keeps matching what is on screen.
 */
package com.syledor.tapatalkpro.activity.forum;

import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchActivity;
import com.syledor.tapatalkpro.ics.advancesearch.SearchListFragment;

/**
 * A forum's search screen (extras as AdvanceSearchActivity's): its list of found topics or posts
 * (SearchListFragment) lies under the search form; the form broadcasts its criteria to the list
 * and showSearchResult goes back to it.
 */
public class SearchActivity extends AdvanceSearchActivity {

    @Override
    protected void showFirst() {
        // Order matters: the list goes in before the form, so the form, added last with the flag
        // set, is the entry that showSearchResult pops.
        addFragment(SearchListFragment.newInstance(forumStatus), "search_list_tag", false);
        addFragment(searchFragment, "advance_fragment_stack_tag", true);
    }

    /** Goes back from the form to the list, which has the form's criteria by now. */
    public void showSearchResult() {
        // popped after the form's click is done with it
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            // Keeps the base activity's fragments list in step with the pop; the form was added
            // last, so it is the last element.
            fragments.remove(fragments.size() - 1);
        }
    }
}
