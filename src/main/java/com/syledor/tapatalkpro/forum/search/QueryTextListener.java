/*
 * Reacts to the search box. Submitting text saves it to the history and opens a result page. Each
 * change while typing switches the fragment into typing mode and starts three lookups: a
 * forum-name filter on a new thread, a tag suggestion search, and a delayed people search through
 * searchTimer. Clearing the text returns the page to its idle rows. The timing fields on the
 * fragment carry the gap between changes from one call to the next.
 */
package com.syledor.tapatalkpro.forum.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.widget.Toast;

import com.syledor.tapatalkpro.action.TagSearchTask;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.Collections;
import java.util.List;
import java.util.Timer;

final class QueryTextListener implements SearchView.OnQueryTextListener {
    private final ForumSearchFragment fragment;
    QueryTextListener(ForumSearchFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public final boolean onQueryTextSubmit (String key) {
        // Returning true marks the submit as handled, so nothing happens when the forum bars this
        // user from searching.
        if (!fragment.canSearch) return true;
        StringUtil.hideSoftKeyboard(fragment.activity, fragment.searchView);
        fragment.searchView.clearFocus();
        // Leaves typing mode: user hits are cleared, and the people and forum rows are reset to
        // the lists loaded at start.
        fragment.isSearching = false;
        fragment.query = key;
        fragment.userResults.clear();
        fragment.displayPeople.clear();
        fragment.displayPeople.addAll(fragment.peopleList);
        fragment.filteredForums.clear();
        fragment.displayForums.clear();
        fragment.displayForums.addAll(fragment.matchedForums);
        if (fragment.listView.getFooterViewsCount() > 0)
            fragment.listView.removeFooterView(fragment.loadingFooter);
        String keyWord = fragment.query;
        if (StringUtil.isEmpty(keyWord) || keyWord.trim().length() == 0) {
            Toast.makeText(fragment.activity, R.string.searchactivity_search_toast_title, Toast.LENGTH_SHORT).show();
        } else {
            // Two objects with the same keyword, forum id and name are built: one is kept in the
            // history, and the other goes in the bundle for the result page.
            AdvancesearchContrast advancesearchContrast = new AdvancesearchContrast();
            AdvancesearchContrast advancesearchContrast1 = new AdvancesearchContrast();
            advancesearchContrast.KEYWORD = keyWord.trim();
            advancesearchContrast1.KEYWORD = keyWord.trim();
            String forumId = "";
            String forumName = "";
            if (fragment.forumStatus != null) {
                forumId = fragment.forumStatus.getForumId();
                forumName = fragment.forumStatus.tapatalkForum.getName();
            }
            // Forum id and name are set only when the id is non-empty.
            if (forumId != null && !forumId.equals("")) {
                advancesearchContrast.FORUMID = forumId;
                advancesearchContrast1.FORUMID = forumId;
                advancesearchContrast.FORUMNAME = forumName;
                advancesearchContrast1.FORUMNAME = forumName;
            }
            fragment.keywordSuggestions.clear();
            fragment.saveSearchHistory(advancesearchContrast1, fragment.recentSearches);

            ForumSearchResultFragment searchResultFragment = new ForumSearchResultFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("tag_javabean_forumstatus", fragment.forumStatus);
            bundle.putSerializable("tag_javabean_advancesearchcontrast", advancesearchContrast);
            searchResultFragment.setArguments(bundle);
            if (fragment.activity != null)
                fragment.activity.showFragment(searchResultFragment, "feed_forum_stack_tag", true);
        }
        fragment.refreshAdapter();
        return true;
    }

    @Override
    public final boolean onQueryTextChange (String key) {
        // Empty text restores the idle view: history with the newest first, the loaded people and
        // the matched forums, and no typed results.
        if (StringUtil.isEmpty(key)) {
            fragment.displayedSearches.clear();
            fragment.displayedSearches.addAll(fragment.recentSearches);
            Collections.reverse(fragment.displayedSearches);
            fragment.displayPeople.clear();
            fragment.displayPeople.addAll(fragment.peopleList);
            fragment.userResults.clear();
            fragment.displayForums.clear();
            fragment.displayForums.addAll(fragment.matchedForums);
            fragment.filteredForums.clear();
            fragment.keywordSuggestions.clear();
            fragment.refreshAdapter();
            fragment.isSearching = false;
        } else {
            fragment.isSearching = true;
            fragment.displayPeople.clear();
            fragment.displayForums.clear();
            // The filter runs on a new thread over forumResults; ForumResultHandler brings the
            // matches back to this thread.
            List<Forum> originList = fragment.forumResults;
            ForumResultCallback callback = new ForumResultCallback(fragment);
            Handler handler = new ForumResultHandler(fragment, callback);
            ForumFilterTask forumFilterTask = new ForumFilterTask(fragment, originList, handler, key);
            new Thread(forumFilterTask).start();

            if ((fragment.activity != null) && fragment.canSearch) {
                TagSearchTask tagSearchTask = new TagSearchTask(fragment.activity);
                // Asks for up to 5 tags; TagSearchCallback shows at most 3 of them.
                tagSearchTask.setLimit(5);
                tagSearchTask.search(key, new TagSearchCallback(fragment));
            }

            fragment.userResults.clear();
            fragment.refreshAdapter();
            if (fragment.listView.getFooterViewsCount() == 0)
                fragment.listView.addFooterView(fragment.loadingFooter);
            // A new query restarts paging at page 1.
            fragment.page = 1;
            if (fragment.lastSearchTime == 0) {
                fragment.isFirstSearch = true;
                fragment.restartTimer = true;
                fragment.lastSearchTime = System.currentTimeMillis();

            } else {
                fragment.isFirstSearch = false;
                fragment.currentSearchTime = System.currentTimeMillis();
                // The long division truncates to whole seconds before the test, so the test holds
                // only when less than 1000 ms passed: 800 ms gives 0, which is true, while 1200 ms
                // gives 1, which is false.
                if ((fragment.currentSearchTime - fragment.lastSearchTime) / 1000 < 0.5) {
                    fragment.restartTimer = false;
                } else {
                    fragment.restartTimer = true;
                }
                fragment.lastSearchTime = fragment.currentSearchTime;
            }
            // drop the pending people lookup when typing quickly
            if (!fragment.restartTimer) {
                fragment.searchTimer.cancel();
                fragment.searchTimer.purge();
                fragment.searchTimer = null;
                fragment.searchTimer = new Timer();
            }
            // Each change schedules a people search for this text 1000 ms later; when the timer
            // was not replaced above, an earlier task that is still pending also runs.
            fragment.searchTimer.schedule(new SearchDelayTask(fragment, key), 1000);
        }
        // Returning false leaves the SearchView to its default handling.
        return false;
    }
}
