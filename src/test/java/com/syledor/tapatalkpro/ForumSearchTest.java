/*
 * Robolectric tests drive forum search end to end: each test resets the install, logs alice in to
 * the forum screen, waits for the login, and then puts a new ForumSearchFragment on top. The
 * helpers share the screen and search fields. submit types into the action-bar search view and
 * waits until a ForumSearchResultFragment either lists topics or shows its empty view; titles
 * reads the topic titles from that list's adapter. advanced walks the advanced-search form,
 * including the subforum picker activity, whose result it passes back by hand. Every wait polls
 * through Screens.idleUntil with a time limit.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.SearchItem;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.search.ForumSearchFragment;
import com.syledor.tapatalkpro.forum.search.ForumSearchResultFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchActivity;
import com.syledor.tapatalkpro.ics.advancesearch.AdvanceSearchFragment;
import com.syledor.tapatalkpro.settings.AllSubforumListActivity;
import com.syledor.tapatalkpro.ui.base.ThemedFragment;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Searching a forum (HomeFragment's search), its results, the advanced search. */
@RunWith(RobolectricTestRunner.class)
public class ForumSearchTest {
    /**
     * Built once per test in open and used by every helper; its activity hosts the search page,
     * the result page and the advanced form.
     */
    private ForumScreen screen;
    /**
     * Points at the page most recently opened by reopen, so history assertions must call reopen
     * after a submit to read a freshly loaded page.
     */
    private ForumSearchFragment search;

    /** alice logs in to the garden forum and opens its search as HomeFragment's search menu does. */
    @Before
    public void open() throws Exception {
        // Runs before the screen is built so each test starts from the same reset state.
        FreshInstall.reset();
        screen = new ForumScreen();
        screen.loggedIn(screen.logIn("alice", "garden123"));
        // The search page is opened only after the forum status reports a login, so it opens for a
        // logged-in member.
        Screens.idleUntil(() -> screen.activity.getForumStatus().isLogin(), 10000);
        reopen();
    }

    @After
    public void stop() {
        screen.stop();
    }

    /** The search box the search page puts in the forum screen's action bar. */
    private android.support.v7.widget.SearchView searchBox() {
        // Returns null until the search page has added its menu item, which is why reopen waits
        // for a non-null box.
        android.view.MenuItem item = screen.activity.getToolbar().getMenu().findItem(R.id.search);
        return item == null ? null : (android.support.v7.widget.SearchView) item.getActionView();
    }

    /** Submits the words in the search box; returns the result screen once it has answered. */
    private ForumSearchResultFragment submit(String words) throws InterruptedException {
        // A true second argument submits the query, as pressing enter would.
        searchBox().setQuery(words, true);
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumSearchResultFragment, 5000);
        ForumSearchResultFragment results = (ForumSearchResultFragment) screen.activity.currentFragment;
        // The listView null check comes first so titles is not called before the result view
        // exists. The wait ends on either outcome, so it serves matching and non-matching searches
        // alike.
        Screens.idleUntil(() -> results.listView != null && (titles(results).size() > 0
                || results.emptyView.getVisibility() == View.VISIBLE), 10000);
        return results;
    }

    private static List<String> titles(ForumSearchResultFragment results) {
        List<String> titles = new ArrayList<String>();
        ListAdapter a = results.listView.getAdapter();
        // A null adapter gives an empty list. Every row is cast to Topic, so a row of another type
        // would throw here.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            titles.add(((Topic) a.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void searchListsTheMatchingTopicsKeepsTheWordAndOpensAResult() throws Exception {
        ForumSearchResultFragment results = submit("for");
        // Order matters: "for" must match exactly these two titles, tulip first.
        assertEquals(List.of("When to plant tulip bulbs", "Best tomato for a small balcony?"), titles(results));
        // The submitted word is expected at index 0 of the submitting page's recentSearches.
        assertEquals("for", search.recentSearches.get(0).KEYWORD);

        // Clicking position 1 must start ThreadActivity for topic "11". Robolectric records that
        // start instead of launching it, and the next line reads it back.
        results.listView.performItemClick(null, 1, 0);
        Intent opened = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", opened.getStringExtra("topic_id"));
    }

    /** Opens the search page, as the search button does; it reads its history from the cache. */
    private void reopen() throws InterruptedException {
        // A new instance on each call, so history is read again rather than kept from the previous
        // page.
        search = ForumSearchFragment.newInstance(null);
        screen.activity.showFragment(search, "feed_forum_stack_tag", true);
        // Both conditions are needed: submit calls searchBox().setQuery without a null check.
        Screens.idleUntil(() -> screen.activity.currentFragment == search && searchBox() != null, 10000);
    }

    @Test
    public void historyListsTheNewestSearchFirst() throws Exception {
        submit("for");
        reopen();
        submit("zucchini");
        reopen();
        submit("bulb");
        reopen();
        // Three searches, each on its own reopened page, must be listed newest first: "bulb", then
        // "zucchini", then "for".
        assertEquals(List.of("bulb", "zucchini", "for"), search.displayedSearches.stream().map(c -> c.KEYWORD).collect(Collectors.toList()));
    }

    @Test
    public void noMatchShowsTheEmptyState() throws Exception {
        // "zucchini" matches no topic, so submit returns once the empty view is visible.
        ForumSearchResultFragment results = submit("zucchini");
        assertEquals(View.VISIBLE, results.emptyView.getVisibility());
        assertEquals(0, titles(results).size());
    }

    /** Refines the results in the advanced search form (keeping the words) and applies it. */
    private void advanced(ForumSearchResultFragment results, String author, boolean titlesOnly,
            String subforum, List<String> expected) throws Exception {
        // The wait that follows checks that clicking menu item 7101 makes an AdvanceSearchFragment
        // current and that its rootView is built.
        shadowOf(screen.activity).clickMenuItem(7101);
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof AdvanceSearchFragment
                && ((AdvanceSearchFragment) screen.activity.currentFragment).rootView != null, 5000);
        AdvanceSearchFragment form = (AdvanceSearchFragment) screen.activity.currentFragment;
        // The same results page is refined repeatedly, so passing "" clears an author left from an
        // earlier call.
        form.authorEdit.setText(author);
        android.widget.CheckBox titles = (android.widget.CheckBox) form.rootView.findViewById(R.id.titleonly_checkbox);
        // The row is clicked only when the box differs from the wanted state, which toggles it to
        // that state. For example, wanting true on an unchecked box gives one click.
        if (titles.isChecked() != titlesOnly) form.rootView.findViewById(R.id.titleonlylay).performClick();
        if (subforum != null) {
            form.rootView.findViewById(R.id.categorieslay).performClick();
            // The category row starts AllSubforumListActivity for a result; the test builds that
            // activity itself from the recorded intent.
            Intent pick = shadowOf(screen.activity).getNextStartedActivityForResult().intent;
            AllSubforumListActivity list = Robolectric.buildActivity(AllSubforumListActivity.class, pick).setup().get();
            Screens.idleUntil(() -> list.forums.size() > 0, 10000);
            for (int i = 0; i < list.forums.size(); i++) {
                // Every row whose name matches is clicked, so duplicate names would click more
                // than one.
                if (list.forums.get(i).getName().equals(subforum)) list.listView.performItemClick(null, i, 0);
            }
            // Passes the picker's result code and intent back to the screen activity, as the
            // system would when the picker finishes.
            shadowOf(screen.activity).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            assertEquals(subforum, form.categoryText.getText().toString());
        }
        form.rootView.findViewById(R.id.btn_apply_filter).performClick();
        // Waits for the same results page to come back and to show exactly the expected titles,
        // because the list refreshes asynchronously.
        Screens.idleUntil(() -> screen.activity.currentFragment == results && titles(results).equals(expected), 10000);
    }

    @Test
    public void advancedSearchByAuthorTitlesOnlyOrSubforum() throws Exception {
        ForumSearchResultFragment results = submit("for");
        // Starting from "for", titles-only leaves the tomato topic.
        advanced(results, "", true, null, List.of("Best tomato for a small balcony?"));
        // The author "bob" leaves the tulip topic; false turns titles-only off again.
        advanced(results, "bob", false, null, List.of("When to plant tulip bulbs"));
        // The author "" clears bob, and the Vegetables subforum leaves only the tomato topic.
        advanced(results, "", false, "Vegetables", List.of("Best tomato for a small balcony?"));
    }

    /**
     * The advanced search screen recreated (a rotation) on the results of its form: back shows
     * that form again as the screen had kept it, still holding the criteria it opened with, and
     * applying it searches again rather than asking for a search word.
     */
    @Test
    public void advanceSearchFormShownAgainAfterRecreationKeepsItsCriteria() throws Exception {
        // These criteria go in under the intent key the activity reads, so the form opens already
        // filled with the word, forum id "2" and forum name.
        AdvancesearchContrast criteria = new AdvancesearchContrast();
        criteria.KEYWORD = "for";
        criteria.FORUMID = "2";
        criteria.FORUMNAME = "Vegetables";
        Intent intent = new Intent().putExtra("forumstatus", screen.activity.getForumStatus())
                .putExtra("tag_javabean_advancesearchcontrast", criteria);
        ActivityController<AdvanceSearchActivity> controller = Robolectric.buildActivity(AdvanceSearchActivity.class, intent).setup();
        AdvanceSearchActivity first = controller.get();
        // The apply button is clicked only once the first fragment's view exists.
        Screens.idleUntil(() -> first.fragments.get(0).getView() != null, 5000);
        first.fragments.get(0).getView().findViewById(R.id.btn_apply_filter).performClick();
        Screens.idleUntil(() -> shown(first).equals(List.of("Best tomato for a small balcony?")), 10000);

        // recreate builds a new activity instance from saved state, as a rotation does.
        AdvanceSearchActivity advance = controller.recreate().get();
        // Back leaves the result page, which should bring the saved form back.
        advance.onBackPressed();
        Screens.idleUntil(() -> advance.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof AdvanceSearchFragment, 5000);
        AdvanceSearchFragment form = (AdvanceSearchFragment) advance.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The form shown is a different object from the recreated activity's first listed
        // fragment.
        assertNotSame(advance.fragments.get(0), form);
        assertEquals("Vegetables", form.categoryText.getText().toString());
        assertEquals("2", form.forumId);
        // An unchanged toast count after apply shows that no toast was raised, for example one
        // asking for a search word.
        int toasts = ShadowToast.shownToastCount();
        form.rootView.findViewById(R.id.btn_apply_filter).performClick();
        assertEquals(toasts, ShadowToast.shownToastCount());
        Screens.idleUntil(() -> shown(advance).equals(List.of("Best tomato for a small balcony?")), 10000);
    }

    /** The titles the advanced search screen's results show, when its results are the top page. */
    private static List<String> shown(AdvanceSearchActivity advance) {
        ThemedFragment top = advance.fragments.get(advance.fragments.size() - 1);
        // Returns an empty list until the top page is a built result page, so the polling
        // condition stays false instead of throwing.
        return top instanceof ForumSearchResultFragment && ((ForumSearchResultFragment) top).listView != null
                ? titles((ForumSearchResultFragment) top) : List.of();
    }

    @Test
    public void advanceSearchScreenSearchesTheWordsTypedInItsBox() throws Exception {
        // Only the forum status is passed, so the form starts with no criteria.
        Intent intent = new Intent().putExtra("forumstatus", screen.activity.getForumStatus());
        AdvanceSearchActivity advance = Robolectric.buildActivity(AdvanceSearchActivity.class, intent).setup().get();
        Screens.idleUntil(() -> advance.fragments.get(0).getView() != null, 5000);
        ((AdvanceSearchFragment) advance.fragments.get(0)).authorEdit.setText("alice");
        ((android.widget.SearchView) advance.getToolbar().getMenu().getItem(0).getActionView()).setQuery("for", true);
        // The results arrive as a second fragment; the wait also needs at least one title before
        // the exact list is compared.
        Screens.idleUntil(() -> advance.fragments.size() == 2 && ((ForumSearchResultFragment) advance.fragments.get(1))
                .listView != null && titles((ForumSearchResultFragment) advance.fragments.get(1)).size() > 0, 10000);
        assertEquals(List.of("Best tomato for a small balcony?"), titles((ForumSearchResultFragment) advance.fragments.get(1)));
    }

    @Test
    public void typingListsMatchingSubforumsAndMembers() throws Exception {
        // false leaves the query unsubmitted, so only the typing suggestions update.
        searchBox().setQuery("bo", false);
        Screens.idleUntil(() -> rows().contains("bob"), 10000);
        searchBox().setQuery("veg", false);
        Screens.idleUntil(() -> rows().contains("Vegetables"), 10000);
        // After "veg", the Flowers subforum must not be suggested.
        assertTrue(!rows().contains("Flowers"));
    }

    /** The names of the members and subforums the search list shows. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        ListAdapter a = ((android.widget.ListView) search.getView().findViewById(R.id.forum_search_list)).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // Rows that are not SearchItem, and values that are neither a member nor a forum, add
            // nothing.
            Object row = a.getItem(i) instanceof SearchItem ? ((SearchItem) a.getItem(i)).getValue() : null;
            if (row instanceof AutoCompleteUserInfo) rows.add(((AutoCompleteUserInfo) row).getUserName());
            if (row instanceof Forum) rows.add(((Forum) row).getName());
        }
        return rows;
    }
}
