/*
 * Exercises the feed tab of the account entry activity against the shared directory server.
 * start() signs an account in, follows forums 201 and 202, and waits until at least five topic
 * titles are listed. titles() reads the Topic items from the FeedListAdapter and leaves out
 * recommended-forum cards. pullToRefresh() calls the tab0 fragment's onRefresh directly and waits
 * until the spinner stops. The tests cover ordering and paging, opening a topic and reporting it,
 * refreshing after the last page and after a failure, the cards shown when nothing is followed,
 * card links and follow icons, ignoring a topic, turning a forum off, and a fresh sign-in. Effects
 * on the server side are read from the account JSON in directory.data.accounts.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.feed.FeedListAdapter;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import standin.directory.DirectoryServer;

/**
 * DIR-FEED: the feed tab with two followed forums; its pages, cards and the opened-topic report; ignoring a topic
 * and turning a forum off from a card.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTabTest {

    /**
     * Taken from DirectoryServer.shared() instead of being started per test, yet stop() still runs
     * after each test.
     */
    private DirectoryServer directory;
    private AccountEntryActivity activity;
    /**
     * Looked up once in start(); the fresh-install test builds a new activity and reassigns it.
     */
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        FreshInstall.reset();
        directory = DirectoryServer.shared();
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .saveUserInfo(new JSONObject("{\"au_id\":1001,\"token\":\"tok-alice\",\"username\":\"alice\"}"));
        ForumManager.addForum(RuntimeEnvironment.getApplication(), TapatalkForum.getForum(directory.data.forumById("201")));
        ForumManager.addForum(RuntimeEnvironment.getApplication(), TapatalkForum.getForum(directory.data.forumById("202")));
        // With an empty Intent no tab extra is set, so the feed fragment under the tag "tab0" is
        // the one that pullToRefresh() drives.
        activity = Robolectric.buildActivity(AccountEntryActivity.class, new Intent()).setup().visible().get();
        list = (RecyclerView) activity.findViewById(R.id.feedfragment_listview);
        // The first page has five topics, as the first test asserts, so this waits for the first
        // page to load.
        Screens.idleUntil(() -> titles().size() >= 5, 10000);
    }

    @After
    public void stop() {
        directory.stop();
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // titles() is polled before the adapter is attached, so a missing list or adapter yields
        // an empty list instead of throwing.
        if (list != null && list.getAdapter() != null) {
            for (Object item : ((FeedListAdapter) list.getAdapter()).getItems()) {
                // Topics with feed type "recommend_forums" carry the recommendation card rather
                // than a real topic, so they are left out.
                if (item instanceof Topic && !"recommend_forums".equals(((Topic) item).getFeedType())) out.add(((Topic) item).getTitle());
            }
        }
        return out;
    }

    private void pullToRefresh() throws Exception {
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentByTag("tab0")).onRefresh();
        // Refreshing is over only when the SwipeRefreshLayout stops, whether the load worked or
        // failed.
        Screens.idleUntil(() -> !((android.support.v4.widget.SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing(), 10000);
    }

    @Test
    public void listsNewestFirstOpensATopicAndScrollLoadsTheNextPage() throws Exception {
        assertEquals(List.of("First tomatoes of the year", "Squeaky disc brakes", "Hot compost in winter",
                "Bleeding hydraulic brakes", "Saving bean seeds"), titles());
        // Clicking the first card starts ThreadActivity; getNextStartedActivity consumes that
        // intent.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ThreadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Index 0 of the server's accounts is the signed-in account.
        JSONObject alice = directory.data.accounts.optJSONObject(0);
        Screens.idleUntil(() -> alice.optJSONArray("opened_topics") != null && alice.optJSONArray("opened_topics").length() > 0, 10000); // reported
        // The report is "forumId/topicId": the first card is topic 501 of forum 201.
        assertEquals("201/501", alice.getJSONArray("opened_topics").getString(0));
        // Scrolling 5000 px reaches the end of the list and loads the next page, which adds two
        // titles, for 7 in all.
        list.scrollBy(0, 5000);
        Screens.idleUntil(() -> titles().size() == 7, 10000);
        assertEquals(List.of("Rim brake pad toe-in", "Worms for the bin"), titles().subList(5, 7));
    }

    @Test
    public void pullToRefreshAfterTheLastPageReloads() throws Exception {
        list.scrollBy(0, 5000);
        Screens.idleUntil(() -> titles().size() == 7, 10000);
        list.scrollBy(0, 5000); // the page after the last is empty
        // Waits for the "tapatalk_loading" placeholder item to leave the adapter once the empty
        // page has come back.
        Screens.idleUntil(() -> !((FeedListAdapter) list.getAdapter()).getItems().contains("tapatalk_loading"), 10000);
        pullToRefresh();
        // A refresh reloads from the first page, so the list falls back to its five titles.
        assertEquals(5, titles().size());
    }

    @Test
    public void aFailedRefreshStopsItsSpinnerAndKeepsTheFeed() throws Exception {
        // Every feed request throws on the server; the refresh must still stop its spinner and
        // leave the five loaded titles in place.
        directory.register("/api/feed", r -> { throw new IllegalStateException("down"); });
        pullToRefresh();
        assertEquals(5, titles().size());
    }

    @Test
    public void anAccountFollowingNothingIsOfferedTheRebuildAndRecommendedCards() throws Exception {
        // With no forum followed, the refresh brings the rebuild card, a string item, plus the
        // recommended forums in this order.
        ForumManager.clearAllForums(RuntimeEnvironment.getApplication());
        pullToRefresh();
        FeedListAdapter adapter = (FeedListAdapter) list.getAdapter();
        assertTrue(adapter.getItems().contains("rebuild_yourfeed_card"));
        assertEquals(List.of("Bike Repair Corner", "Garden Railways"),
                adapter.getRecommendForums().stream().map(TapatalkForum::getName).collect(Collectors.toList()));
        assertTrue(adapter.getItems().stream().anyMatch(i -> i instanceof Topic && "recommend_forums".equals(((Topic) i).getFeedType())));
    }

    @Test
    public void aCardsForumNameOpensItsForumAndItsFollowIconFollowsIt() throws Exception {
        // a topic of Garden Railways (not followed) comes through the followed tag "trains"
        directory.data.seed.getJSONArray("feed_topics").getJSONObject(3).put("tag", "trains");
        // Following the tag "trains" is what lets the re-tagged topic into the feed.
        directory.data.accounts.getJSONObject(0).put("tags", new JSONArray().put(new JSONObject().put("tag", "trains")));
        pullToRefresh();
        Screens.idleUntil(() -> titles().contains("Weatherproof track joints"), 10000);
        // Measuring with spec 0 (unspecified) and laying out at 480 x 4000 makes position 3 bound,
        // so its view holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        View card = list.findViewHolderForAdapterPosition(3).itemView;
        card.findViewById(R.id.forum_or_user_info_layout).performClick();
        // peekNextStartedActivity only polls, and the intent is consumed on the next line.
        Screens.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), forum.getComponent().getClassName());
        // The forum id travels as the string extra "forumId".
        assertEquals("203", forum.getStringExtra("forumId"));
        card.findViewById(R.id.feedcard_followicon).performClick();
        // The follow icon stores forum 203 as followed.
        Screens.idleUntil(() -> ForumManager.hasForum(activity, 203), 10000);
    }

    @Test
    public void ignoredTopicLeavesAndStaysGone() throws Exception {
        // The more-actions icon of the first card opens an AlertDialog whose list holds the card
        // actions.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreaction_icon).performClick();
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        shadowOf(menu).performItemClick(1); // share, ignore_this_post, feed settings
        Screens.idleUntil(() -> !titles().contains("First tomatoes of the year"), 10000);
        // Also waits for the server to record the ignore, so the refresh below cannot come back
        // before it.
        Screens.idleUntil(() -> directory.data.accounts.optJSONObject(0).has("ignored_topics"), 10000);
        pullToRefresh();
        Screens.idleUntil(() -> titles().size() >= 5, 10000);
        // After a refresh the topic is still missing, so the ignore is kept on the server and not
        // only in the adapter.
        assertFalse(titles().contains("First tomatoes of the year"));
    }

    @Test
    public void forumTurnedOffFromACardLeavesTheFeed() throws Exception {
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.moreaction_icon).performClick();
        // Item 2 opens the feed settings for the second card's forum in AdvanceSettingActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(2);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvanceSettingActivity.class.getName(), settings.getComponent().getClassName());
        AdvanceSettingActivity screen = Robolectric.buildActivity(AdvanceSettingActivity.class, settings).setup().get();
        ScrollView page = (ScrollView) ((ViewGroup) screen.findViewById(R.id.content_frame)).getChildAt(0);
        ((CheckBox) ((LinearLayout) page.getChildAt(0)).getChildAt(0)).setChecked(false); // "Show in feed"
        // A second screen is built from the same intent, to check that the unchecked switch was
        // saved.
        AdvanceSettingActivity reopened = Robolectric.buildActivity(AdvanceSettingActivity.class, settings).setup().get();
        ScrollView again = (ScrollView) ((ViewGroup) reopened.findViewById(R.id.content_frame)).getChildAt(0);
        assertFalse(((CheckBox) ((LinearLayout) again.getChildAt(0)).getChildAt(0)).isChecked());
        // Waits for the server to store feed_settings before refreshing, so the refresh sees the
        // change.
        Screens.idleUntil(() -> directory.data.accounts.optJSONObject(0).has("feed_settings"), 10000);
        pullToRefresh();
        Screens.idleUntil(() -> !titles().contains("Squeaky disc brakes"), 10000);
        // With the brake topics gone, the four remaining ones, one of which used to be on the
        // second page, now come back together.
        assertEquals(List.of("First tomatoes of the year", "Hot compost in winter", "Saving bean seeds",
                "Worms for the bin"), titles());
    }

    @Test
    public void signInOnAFreshInstallListsTheSyncedForumsTopicsWithoutAPull() throws Exception {
        // a fresh install: no forums stored (so the launcher syncs the account) and no feed cached
        ForumManager.clearAllForums(RuntimeEnvironment.getApplication());
        // Deletes the cached feed file, which sits in the same directory as the forum list cache.
        new java.io.File(new java.io.File(com.syledor.tapatalkpro.cache.CacheStore.getForumListCacheKey(activity)).getParentFile(),
                com.syledor.tapatalkpro.directory.feed.DirectoryFeedFragment.feedlistCacheKey).delete();
        // The server account now follows forum 201, so the launcher's sync restores it with no
        // forum stored locally.
        directory.data.accounts.getJSONObject(0).put("followings", new JSONArray()
                .put(new JSONObject().put("fid", "201").put("uid", "1").put("username", "alice")));
        activity = Robolectric.buildActivity(AccountEntryActivity.class, new Intent()).setup().visible().get();
        list = (RecyclerView) activity.findViewById(R.id.feedfragment_listview);
        // No refresh is triggered: the titles must show up on their own after the sync.
        Screens.idleUntil(() -> titles().contains("First tomatoes of the year"), 10000);
    }
}
