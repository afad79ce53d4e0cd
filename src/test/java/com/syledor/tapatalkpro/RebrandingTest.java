/*
 * Checks the rebranded build, where the launcher fetches a rebranding config from the directory,
 * caches it, and stores the forum the app is tied to. The config comes from the directory's seed
 * data and is a live record: tests change its purchase flag or tabs, and read its "served" count
 * to see when it was fetched again. One test opens the stored forum and compares its tab titles
 * with the config; both compare what fetchRebrandingConfig hands to its callback at once with what
 * arrives after a new fetch.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.RebrandingConfigCallback;
import com.syledor.tapatalkpro.action.RebrandingManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.byo.RebrandingTab;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.directory.DirectoryServer;
import standin.forum.ForumServer;

/** In the rebranded build (mvn -Prebranded): the app's forum comes with its rebranding config. */
@RunWith(RobolectricTestRunner.class)
public class RebrandingTest {
    private DirectoryServer directory;
    private ForumServer forum;
    /**
     * The first rebranding entry on the directory; edits to it change what the server sends next,
     * and its "served" field counts the fetches.
     */
    private JSONObject config;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        FreshInstall.reset();
        directory = DirectoryServer.start(0);
        forum = ForumServer.start(0);
        forum.pointForums(directory.data.forums);
        config = directory.data.seed.getJSONArray("rebranding").getJSONObject(0);
    }

    @After
    public void stop() {
        forum.stop();
        directory.stop();
    }

    /** Opens the launcher: its onResume fetches the config, caches it and stores the app's forum. */
    private AccountEntryActivity launch() throws Exception {
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class).setup().get();
        // Waits for the cache rather than the screen, since the config fetch is what later steps
        // read.
        Screens.idleUntil(() -> RebrandingManager.getInstance(app).getCachedConfig() != null, 10000);
        return entry;
    }

    @Test
    public void purchasedConfigOpensTheForumWithItsThreeTabsInOrder() throws Exception {
        // Holds only in the rebranded build; elsewhere the test fails here first.
        assertTrue(app.getResources().getBoolean(R.bool.is_rebranding));
        AccountEntryActivity entry = launch();
        TapatalkForum stored = ForumManager.getFirstForum(app);
        assertEquals("Garden Growers", stored.getName());
        // Opening the stored forum starts the sliding menu screen, built here from the intent the
        // launcher started.
        stored.openTapatalkForum(entry);
        SlidingMenuActivity screen = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        // The current fragment and its view come later than the activity, so both are polled
        // before reading the pager.
        Screens.idleUntil(() -> screen.currentFragment != null && screen.currentFragment.getView() != null, 10000);
        ViewPager pager = (ViewPager) screen.currentFragment.getView().findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        // Pager titles follow the config's tab order.
        assertEquals(Arrays.asList("Boards", "Hot topics", "News"), titles);

        // purchased and with tabs: the cached config is handed over at once, then refreshed
        int served = config.optInt("served");
        // A purchased config with tabs is handed to the callback during the call itself, so got
        // already holds it when the call returns.
        List<RebrandingConfig> got = new ArrayList<>();
        RebrandingManager.getInstance(app).fetchRebrandingConfig(recorder(got));
        assertEquals(Arrays.asList("BROWSE", "TRENDING", "BLOG"), names(got.get(0)));
        // The served count rising shows a refresh request still went out after the cached config
        // was used.
        Screens.idleUntil(() -> config.optInt("served") > served, 10000);
    }

    @Test
    public void unpurchasedCachedConfigIsNotUsedAtOnceButFetchedAgain() throws Exception {
        // Marks the config unpurchased before the launcher's first fetch, so the cache holds an
        // unpurchased config.
        config.put("is_purchase", false);
        launch();
        assertEquals(3, RebrandingManager.getInstance(app).getCachedConfig().getTabList().size());
        // Removes the third tab on the server only, so the next fetched config differs from the
        // cache by that one tab.
        config.getJSONArray("tabs").remove(2);

        List<RebrandingConfig> got = new ArrayList<>();
        RebrandingManager.getInstance(app).fetchRebrandingConfig(recorder(got));
        // An unpurchased cached config is not handed over during the call.
        assertTrue(got.isEmpty());
        Screens.idleUntil(() -> !got.isEmpty(), 10000);
        assertEquals(Arrays.asList("BROWSE", "TRENDING"), names(got.get(0)));
        assertEquals(Arrays.asList("BROWSE", "TRENDING"), names(RebrandingManager.getInstance(app).getCachedConfig()));
        // Two fetches served: the launcher's and this one.
        assertEquals(2, config.optInt("served"));
    }

    private static RebrandingConfigCallback recorder(List<RebrandingConfig> got) {
        // Records each config handed over and ignores the forum argument.
        return (forum, config) -> got.add(config);
    }

    private static List<String> names(RebrandingConfig config) {
        List<String> names = new ArrayList<>();
        // Tab names in list order, so tests can compare order as well as content.
        for (RebrandingTab tab : config.getTabList()) names.add(tab.getName());
        return names;
    }
}
