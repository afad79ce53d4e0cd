/*
 * Drives the directory search screen against a local DirectoryServer, as a signed-in account with
 * one followed forum would reach it from the following tab. Text goes in through type(), which
 * sets the field, waits out the text watcher's wall-clock pause and then idles the main looper.
 * Results are read back from the laid-out RecyclerView rows by texts(). The first test searches by
 * word and by domain, follows a result, then clears the field and checks that the earlier query is
 * listed again without any new search request. The second checks that typed searches still work
 * when the popular-interests request fails.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.favforum.FollowingFragment;
import com.syledor.tapatalkpro.directory.search.SearchListActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.directory.DirectoryServer;

/** DIR-SEARCH: directory search from the following tab's search row, as a new user would use it. */
@RunWith(RobolectricTestRunner.class)
public class DirectorySearchTest {

    /**
     * Each test assigns this by starting its own server, and stop() shuts it down after the test.
     */
    private DirectoryServer directory;
    private SearchListActivity activity;

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
    }

    @After
    public void stop() {
        directory.stop();
    }

    @Test
    public void searchByWordAndDomainFollowAndClear() throws Exception {
        directory = DirectoryServer.start(0);
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The session is saved before any activity is built, so every screen below starts signed
        // in.
        UserSession.getInstance(app).saveUserInfo(new JSONObject("{\"au_id\":1001,\"token\":\"tok-alice\",\"username\":\"alice\"}"));
        ForumManager.addForum(app, TapatalkForum.getForum(directory.data.forumById("202")));
        // EXTRA_TAB 1 opens the following tab, whose fragment is then looked up under the tag
        // "tab1" so its list can be checked after the follow.
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class,
                new Intent(app, AccountEntryActivity.class).putExtra(AccountEntryActivity.EXTRA_TAB, 1)).setup().get();
        FollowingFragment following = (FollowingFragment) entry.getSupportFragmentManager().findFragmentByTag("tab1");
        // FollowingFragment.openSearch's intent.
        activity = Robolectric.buildActivity(SearchListActivity.class, new Intent(app, SearchListActivity.class))
                .setup().visible().get();
        EditText field = (EditText) activity.findViewById(R.id.exploresearch_edittext);

        type(field, "garden");
        // Polls until the rows are exactly these two names in this order, giving up after 10000
        // ms.
        Screens.idleUntil(() -> rowNames().equals(Arrays.asList("Garden Growers", "Garden Railways")), 10000);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // Follow one result: it is stored as a followed forum (the following tab's list).
        row("Garden Growers").findViewById(R.id.searchlist_forumitem_followarea).performClick();
        // This is checked straight after the click, so the follow must be stored synchronously,
        // while the following tab's list is polled because it updates later.
        assertTrue(ForumManager.hasForum(app, 201));
        Screens.idleUntil(() -> following.adapter.getItems().stream().anyMatch(i -> i instanceof TapatalkForum
                && ((TapatalkForum) i).getId() == 201), 5000); // the open following tab lists it

        type(field, "BikeRepair.example.net");
        Screens.idleUntil(() -> rowNames().equals(Arrays.asList("Bike Repair Corner")), 10000);
        // Waits for every request to finish, so that none left over from this search is counted by
        // the handlers registered next.
        Screens.idleUntil(() -> !FreshInstall.requestsRunning(), 10000); // the search's tags and topics too

        // Each handler counts the call and returns null; the count must still be zero at the end,
        // which shows that clearing the field sends no blog, site or hot-search request.
        final AtomicInteger searches = new AtomicInteger();
        for (String path : new String[] {"/api/blog", "/api/site", "/api/hot_search"}) {
            directory.register(path, r -> { searches.incrementAndGet(); return null; });
        }
        activity.findViewById(R.id.exploresearch_clear).performClick();
        Thread.sleep(250); // the text watcher's pause is measured on the wall clock, which the fake one may outrun
        // the clock keeps running while waiting: the text watcher's pause is timed on it
        for (long end = System.currentTimeMillis() + 10000; !texts(R.id.searchlist_search_name).contains("garden")
                && System.currentTimeMillis() < end; ) {
            // Runs the main looper 100 ms at a time, for at most 10 s of wall-clock time, until
            // the previous query "garden" shows in the list.
            Screens.runMainLooperFor(100, null);
        }
        assertTrue(texts(R.id.searchlist_search_name).contains("garden"));
        // After clearing, the last results are still listed beside the earlier query.
        assertEquals(Arrays.asList("Bike Repair Corner"), rowNames());
        // Gives any delayed search another 500 ms to fire before asserting that none was made.
        Screens.runMainLooperFor(500, null);
        assertEquals(0, searches.get());
    }

    @Test
    public void typingWhenThePopularInterestsFailedToLoadSearches() throws Exception {
        directory = DirectoryServer.start(0);
        // Every /api/site call fails with a 500 error, so the popular interests cannot load.
        directory.register("/api/site", r -> { throw new DirectoryServer.ApiError(500, "Try again later."); });
        activity = Robolectric.buildActivity(SearchListActivity.class).setup().visible().get();
        type((EditText) activity.findViewById(R.id.exploresearch_edittext), "garden");
        Screens.idleUntil(() -> rowNames().equals(Arrays.asList("Garden Growers", "Garden Railways")), 10000);
    }

    /**
     * Typing helper: the 250 ms sleep must come before the looper is idled, or the watcher's pause
     * would not have passed when its callback runs.
     */
    private void type(EditText field, String text) throws InterruptedException {
        field.setText(text);
        Thread.sleep(250); // the text watcher's pause is measured on the wall clock
        // Advances the main looper's clock by 400 ms, so that callbacks the watcher posted with a
        // delay actually run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private List<String> rowNames() {
        return texts(R.id.searchlist_forumitem_name);
    }

    /**
     * Only attached children are searched, so a row scrolled out of view is not found and the
     * method throws an AssertionError.
     */
    private View row(String name) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_list_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.searchlist_forumitem_name);
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private List<String> texts(int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_list_rv);
        // Measuring and laying out at 1080 x 4000 makes the RecyclerView bind its rows into
        // children before they are read; without it getChildCount could stay 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View t = list.getChildAt(i).findViewById(id);
            // Hidden or missing views are skipped, so each row adds at most one text.
            if (t instanceof TextView && t.isShown()) out.add(((TextView) t).getText().toString());
        }
        return out;
    }
}
