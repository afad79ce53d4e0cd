/*
 * Drives the forum screen through whole user scenarios under Robolectric, from reset data, and
 * checks what the user would see and what the forum data records. Before each test the install is
 * reset and a new ForumScreen is built. Each test acts through views, menu items and dialogs, then
 * polls Screens.idleUntil until an outcome shows, since loads finish asynchronously. Assertions
 * read the UI (titles, toolbar texts, tab titles, adapter items, toasts) and also the data held by
 * screen.forum and screen.directory, so registrations, read markers and subscriptions are checked
 * where they land. Tests that save a user session with a token clear that token before they end.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.ForumFragment;
import com.syledor.tapatalkpro.activity.forum.browse.ForumBrowseFragment;
import com.syledor.tapatalkpro.activity.forum.feed.ForumFeedFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.favforum.FollowingFragment;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tried as a new user would: open a forum on its home, log in, register, reset a password, browse its subforums. */
@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {
    /**
     * Rebuilt before every test, so no test sees another's screen; several tests swap in a new
     * activity by assigning screen.activity.
     */
    private ForumScreen screen;

    @Before
    public void open() throws Exception {
        // The reset comes first so that the screen built on the next line starts from the reset
        // state.
        FreshInstall.reset();
        screen = new ForumScreen();
    }

    @After
    public void stop() {
        // JUnit runs this after every test, failed ones too, so the screen is stopped even when an
        // assertion threw.
        screen.stop();
    }

    @Test
    public void tappedForumOpensWithItsNameAndSubforums() throws Exception {
        assertEquals("Garden Growers", screen.activity.getTitle().toString());
        assertTrue(screen.row("Compost Corner") >= 0 && screen.row("Members' Greenhouse") >= 0);
        screen.tap("Compost Corner");
        // The title changes only once the subforum has loaded, so the test waits for it instead of
        // asserting at once.
        Screens.idleUntil(() -> "Compost Corner".equals(screen.activity.getTitle().toString()), 10000);
        assertEquals(Arrays.asList("Compost Corner"), bar());
        // Back must return to the forum's home. The check below compares references, so the home
        // fragment must be the very object that was first shown, not a new copy.
        screen.activity.onBackPressed();
        assertEquals("Garden Growers", screen.activity.getTitle().toString());
        assertEquals(Arrays.asList("Garden Growers"), bar());
        assertTrue(screen.activity.currentFragment == screen.activity.defaultFragment);
    }

    @Test
    public void logInWrongThenRight() throws Exception {
        // A wrong password must show an error and keep the login screen open. The waits below poll
        // with 10000 as their limit.
        ForumLoginActivity wrong = screen.logIn("alice", "weeds");
        TextView error = (TextView) wrong.findViewById(R.id.forum_login_error);
        Screens.idleUntil(() -> error.getText().length() > 0, 10000);
        assertFalse(wrong.isFinishing());
        // A correct login on a second login screen must turn the guest home into a member's home
        // with member-only tabs.
        screen.loggedIn(screen.logIn("alice", "garden123"));
        assertTrue(screen.activity.forumStatus.isLogin());
        assertEquals("alice", screen.activity.forumStatus.getCurrentUserName());
        assertTrue(tabTitles().containsAll(Arrays.asList("Unread", "Subscribed", "Participated")));
    }

    /** The names the forum screen's bar shows. */
    private List<String> bar() {
        List<String> names = new ArrayList<>();
        // Each toolbar text has the form "label: name", and the name after the first ": " is kept,
        // e.g. "x: Compost Corner" gives "Compost Corner". A text with no ": " has indexOf -1, so
        // substring(1) drops only its first character.
        for (String text : Screens.visibleTexts(screen.activity.findViewById(R.id.toolbar))) names.add(text.substring(text.indexOf(": ") + 2));
        return names;
    }

    private List<String> tabTitles() {
        List<String> titles = new ArrayList<>();
        // The adapter is read fresh on each pass, and String.valueOf turns a null title into
        // "null" rather than throwing.
        for (int i = 0; i < screen.pager().getAdapter().getCount(); i++) titles.add(String.valueOf(screen.pager().getAdapter().getPageTitle(i)));
        return titles;
    }

    @Test
    public void homeShowsItsTabsAndTheForumFeed() throws Exception {
        assertTrue(tabTitles().containsAll(Arrays.asList("Trending", "Blogs", "Subforums", "People")));
        assertFalse(tabTitles().contains("Unread")); // a guest's home: no members' tabs
        // The feed list belongs to the home fragment's own view, so it can be read only after that
        // fragment has been created.
        ListView feed = (ListView) screen.activity.currentFragment.getView().findViewById(R.id.forum_feed_listview);
        List<String> topics = new ArrayList<>();
        Screens.idleUntil(() -> {
            // The list is emptied on each poll so that repeated passes do not pile up titles. Only
            // Topic items are kept, which skips any other rows the adapter holds.
            topics.clear();
            for (int i = 0; i < feed.getAdapter().getCount(); i++) {
                if (feed.getAdapter().getItem(i) instanceof Topic) topics.add(((Topic) feed.getAdapter().getItem(i)).getTitle());
            }
            return topics.size() > 0;
        }, 10000);
        // Order matters here: the list must match the feed exactly, item by item.
        assertEquals(Arrays.asList("First tomatoes of the year", "Hot compost in winter", "Saving bean seeds", "Worms for the bin"), topics);
        // A refresh that fails keeps the topics shown.
        screen.directory.register("/api/forum_feed", r -> { throw new IllegalStateException("down"); });
        android.support.v4.widget.SwipeRefreshLayout pull = (android.support.v4.widget.SwipeRefreshLayout) feed.getParent();
        android.support.v4.app.Fragment tab = screen.activity.currentFragment.getChildFragmentManager().getFragments().get(0);
        // The menu call is retried until it is handled and the pull indicator is spinning. Only
        // then does the wait below for the spinner to stop mean the failed refresh has ended.
        Screens.idleUntil(() -> tab.onOptionsItemSelected(new RoboMenuItem(1001)) && pull.isRefreshing(), 10000);
        Screens.idleUntil(() -> !pull.isRefreshing(), 10000);
        int shown = 0;
        for (int i = 0; i < feed.getAdapter().getCount(); i++) if (feed.getAdapter().getItem(i) instanceof Topic) shown++;
        // The four topics from before the failed refresh must all still be listed.
        assertEquals(4, shown);
    }

    @Test
    public void aForumsFeedGoesOnFromItsOwnPageAfterAnotherForumsFeedLoaded() throws Exception {
        // Two more Garden Growers topics in the directory's feed, so its feed has a second page (five a page).
        JSONArray seed = screen.directory.data.seed.getJSONArray("feed_topics");
        // Each new topic is a deep copy of the first seed topic, made by printing it and parsing
        // it again, so changing its id, title and timestamp leaves the original alone. Four seed
        // topics plus these two make six: five on page one and one on page two.
        seed.put(new JSONObject(seed.getJSONObject(0).toString()).put("topic_id", "505").put("title", "Pruning raspberry canes").put("timestamp", 1765000200));
        seed.put(new JSONObject(seed.getJSONObject(0).toString()).put("topic_id", "506").put("title", "Overwintering dahlias").put("timestamp", 1765000100));
        screen.showTab(ForumFeedFragment.class);
        ForumFeedFragment garden = (ForumFeedFragment) screen.page();
        // Refreshing makes the feed reload from the directory data that now holds the two added
        // topics.
        Screens.idleUntil(() -> garden.onOptionsItemSelected(new RoboMenuItem(1001)), 10000); // refresh
        Screens.idleUntil(() -> feedTitles(garden).size() == 5, 10000);
        scrollToTheEnd(garden);
        Screens.idleUntil(() -> feedTitles(garden).size() == 6, 10000);
        // Bike Repair Corner's home (given a feed tab too) opens over it, its feed loads, and the user comes back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Marking forum 202 with is_feed gives its home a feed tab. It is opened from a plain host
        // activity, whose next started intent then builds the second forum screen.
        TapatalkForum.getForum(screen.directory.data.forumById("202").put("is_feed", true)).openTapatalkForum(host);
        SlidingMenuActivity bikes = Robolectric.buildActivity(SlidingMenuActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Screens.idleUntil(() -> bikes.defaultFragment != null && bikes.defaultFragment.getView() != null, 10000);
        // Takes the first child fragment of that home that is a feed, and fails if there is none.
        ForumFeedFragment bikesFeed = (ForumFeedFragment) bikes.defaultFragment.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ForumFeedFragment).findFirst().get();
        Screens.idleUntil(() -> feedTitles(bikesFeed).size() == 3, 10000);
        // Closing the second forum comes before the first forum asks for more, so its feed loading
        // does not overlap the step being checked.
        bikes.finish();
        // Garden Growers' feed asks for its third page, which is empty: no topic is listed twice.
        ListView list = scrollToTheEnd(garden);
        Screens.idleUntil(() -> list.getFooterViewsCount() == 0, 10000);
        assertEquals(Arrays.asList("First tomatoes of the year", "Hot compost in winter", "Saving bean seeds", "Worms for the bin",
                "Pruning raspberry canes", "Overwintering dahlias"), feedTitles(garden));
    }

    /** The titles of the topics a forum home's feed tab lists. */
    private static List<String> feedTitles(ForumFeedFragment feed) {
        List<String> titles = new ArrayList<>();
        // A missing view, list or adapter yields an empty list rather than an exception, so
        // idleUntil can poll this before the tab has loaded.
        ListView list = feed.getView() == null ? null : (ListView) feed.getView().findViewById(R.id.forum_feed_listview);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Topic) titles.add(((Topic) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Scrolls the feed tab's list, in a window shorter than it, to its last row; the next page starts loading. */
    private static ListView scrollToTheEnd(ForumFeedFragment feed) {
        ListView list = (ListView) feed.getView().findViewById(R.id.forum_feed_listview);
        // Selection first, then an exact 480 by 400 measure and layout. The list is shorter than
        // its rows and really laid out, which brings its last row on screen.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 400);
        // The list must hold exactly one footer at this point.
        assertEquals(1, list.getFooterViewsCount()); // the loading row
        return list;
    }

    @Test
    public void registerWithTheTapatalkId() throws Exception {
        // A saved session with a token and email makes the register button go to the join screen.
        // The email saved here is what the new forum user must receive.
        UserSession.getInstance(screen.activity).saveUserInfo(new JSONObject(
                "{\"au_id\":1009,\"token\":\"tok-dana\",\"username\":\"dana\",\"email\":\"dana@example.com\"}"));
        ForumLoginActivity login = screen.logIn("", "");
        login.findViewById(R.id.forum_login_register).performClick();
        // The login screen starts the join screen for a result, so that request intent is captured
        // and used to build it.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        ObUploadAvatarActivity join = Robolectric.buildActivity(ObUploadAvatarActivity.class, request).setup().get();
        Screens.idleUntil(() -> join.findViewById(R.id.onboarding_avatar_username) != null, 5000);
        ((TextView) join.findViewById(R.id.onboarding_avatar_username)).setText("dana");
        join.findViewById(R.id.onboarding_avatar_btn).performClick();
        // Waits until the forum data holds a user with the typed name, then checks the email came
        // from the saved session.
        Screens.idleUntil(() -> screen.forum.data.forums.get("garden").userByName("dana") != null, 10000);
        assertEquals("dana@example.com", screen.forum.data.forums.get("garden").userByName("dana").optString("email"));
        // the join screen hands the new user's login back through the login screen to the forum
        Screens.idleUntil(join::isFinishing, 10000);
        // Hands the finished join screen's result code and intent back to the login screen as the
        // answer to the same request, just as the system would.
        shadowOf(login).receiveResult(request, shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        screen.loggedIn(login);
        assertEquals("dana", screen.activity.forumStatus.getCurrentUserName());
        assertTrue(screen.activity.forumStatus.isLogin());
        // Clears the token so no token is left in the session after this test.
        UserSession.getInstance(screen.activity).saveString(UserSession.KEY_TOKEN, null);
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        UserSession.getInstance(screen.activity).saveString(UserSession.KEY_TOKEN, null); // no Tapatalk ID: the forum mails a reset
        ForumLoginActivity login = screen.logIn("nobody", "");
        login.findViewById(R.id.forum_login_forget).performClick();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // With no such user, the forum reports the problem in a toast instead of sending mail.
        assertEquals("There is no user with that name.", ShadowToast.getTextOfLatestToast());
        ((TextView) login.findViewById(R.id.forum_login_username)).setText("bob");
        login.findViewById(R.id.forum_login_forget).performClick();
        // The first toast stays the latest until a new one appears, so the wait is for a different
        // text, not for any toast.
        Screens.idleUntil(() -> !"There is no user with that name.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("A link to reset your password has been sent to your email address.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordResetWithTheTapatalkIdThenLogIn() throws Exception {
        // With a saved session token, the forgot action asks for a new password in a dialog
        // instead of mailing a reset link.
        UserSession.getInstance(screen.activity).saveUserInfo(new JSONObject(
                "{\"au_id\":1002,\"token\":\"tok-bob\",\"username\":\"bob\",\"email\":\"bob@example.com\"}"));
        ForumLoginActivity login = screen.logIn("bob", "");
        // The click runs inside nextDialog so that the dialog it opens is the one that type and
        // dialog act on.
        ForumScreen.nextDialog(() -> login.findViewById(R.id.forum_login_forget).performClick());
        ForumScreen.type("sunflower");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> "Your password has been changed.".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Logging in with the password set in the dialog proves the change reached the forum.
        screen.loggedIn(screen.logIn("bob", "sunflower"));
        assertEquals("bob", screen.activity.forumStatus.getCurrentUserName());
        UserSession.getInstance(screen.activity).saveString(UserSession.KEY_TOKEN, null);
    }

    @Test
    public void emptyInboxFromTheMenu() throws Exception {
        screen.loggedIn(screen.logIn("bob", "bobspass"));
        screen.openMenu("Inbox");
        // The menu starts the inbox as a new activity, which is built here from the intent it
        // started.
        PMContentActivity inbox = Robolectric.buildActivity(PMContentActivity.class,
                shadowOf(screen.activity).getNextStartedActivity()).setup().get();
        // The empty inbox adds one header view, so its count going to one means the load has
        // finished.
        Screens.idleUntil(() -> inbox.listView.getHeaderViewsCount() == 1, 10000);
        // Measure and layout create the child views, so visibleTexts has something to read.
        inbox.listView.measure(0, 0);
        inbox.listView.layout(0, 0, 480, 800);
        assertTrue(Screens.visibleTexts(inbox.listView).toString().contains("No messages"));
    }

    @Test
    public void protectedSubforumWantsItsPassword() throws Exception {
        // The subforum is password protected: a tap opens a password prompt instead of opening it.
        ForumScreen.nextDialog(() -> screen.tap("Members' Greenhouse"));
        ForumScreen.type("weeds");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        // A wrong password shows the failure string from resources, and the subforum stays closed.
        assertEquals(screen.activity.getString(R.string.login_forum_fail), ShadowToast.getTextOfLatestToast());
        ForumScreen.nextDialog(() -> screen.tap("Members' Greenhouse"));
        ForumScreen.type("seedling");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The right password on a second try opens the subforum as a ForumFragment titled with its
        // name.
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumFragment, 10000);
        assertEquals("Members' Greenhouse", screen.activity.getTitle().toString());
    }

    @Test
    public void forumScreenMadeAgainWhileThePromptShowsOpensOnItsHome() throws Exception {
        // A second forum screen is built from the first one's intent, and its controller is kept
        // so the activity can be recreated later.
        ActivityController<SlidingMenuActivity> rotated = Robolectric.buildActivity(SlidingMenuActivity.class, screen.activity.getIntent()).setup();
        screen.activity = rotated.get();
        screen.showSubforums();
        Screens.idleUntil(() -> screen.row("Members' Greenhouse") >= 0, 10000);
        ForumScreen.nextDialog(() -> screen.tap("Members' Greenhouse"));
        // Recreating while the prompt is open stands in for a rotation. The new activity must open
        // on its home, so the subforums tab is shown again and the row waited for.
        screen.activity = rotated.recreate().get();
        screen.showSubforums();
        Screens.idleUntil(() -> screen.row("Members' Greenhouse") >= 0, 10000);
        // The prompt must work again on the recreated screen, and the right password must open the
        // subforum.
        ForumScreen.nextDialog(() -> screen.tap("Members' Greenhouse"));
        ForumScreen.type("seedling");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumFragment, 10000);
    }

    @Test
    public void followedSubforumRowOpensThatSubforum() throws Exception {
        TapatalkForum garden = TapatalkForum.getForum(screen.directory.data.forumById("201"));
        // A followed subforum with id 2 is added to the forum's record, which is stored so that
        // the following tab has a row for it.
        Forum vegetables = new Forum();
        vegetables.setId("2");
        vegetables.setName("Vegetables");
        garden.addSubscribeSubForum(vegetables);
        ForumManager.addForum(screen.activity, garden);
        // Extra tab 1 opens the following tab, whose fragment is found by the tag "tab1".
        // visible() attaches the window so the rows can be clicked.
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class, new Intent(screen.activity,
                AccountEntryActivity.class).putExtra(AccountEntryActivity.EXTRA_TAB, 1)).setup().visible().get();
        RecyclerView rows = ((FollowingFragment) entry.getSupportFragmentManager().findFragmentByTag("tab1")).recyclerView;
        Screens.idleUntil(() -> row(rows, "Vegetables") != null, 10000);
        row(rows, "Vegetables").performClick();
        // Clicking the row starts a forum screen, which is built from that started intent and
        // replaces the test's activity.
        screen.activity = Robolectric.buildActivity(SlidingMenuActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumFragment && screen.list().getCount() > 0, 10000);
        assertEquals("Vegetables", screen.activity.getTitle().toString());
        assertEquals(Arrays.asList("Vegetables"), bar());
        // The subforum's topics must load, not just its title.
        Screens.idleUntil(() -> Screens.visibleTexts(screen.list()).toString().contains("Runner beans not flowering"), 10000);
    }

    /** The following tab's row showing that text. */
    private static android.view.View row(RecyclerView rows, String text) {
        // Measure and layout run on every call, so rows bound since the last call are laid out
        // before they are searched.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The text must come right after ": " and right before "]", so it matches only as the
            // end of the row's text listing and not as the start of a longer name.
            if (Screens.visibleTexts(rows.getChildAt(i)).toString().contains(": " + text + "]")) return rows.getChildAt(i);
        }
        return null;
    }

    @Test
    public void markReadAndSubscribeWhenLoggedIn() throws Exception {
        screen.loggedIn(screen.logIn("alice", "garden123"));
        Screens.idleUntil(() -> screen.row("Compost Corner") >= 0, 10000);
        ((ForumBrowseFragment) screen.page()).onOptionsItemSelected(new RoboMenuItem(7005));
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> screen.forum.data.forums.get("garden").readTopics("1").contains("13"), 10000);
        int row = screen.row("Compost Corner");
        // The long-click listener is called directly at the row's position, with a null view. That
        // opens a dialog of actions, whose first item must add "4" to the subscriptions under "1".
        screen.list().getOnItemLongClickListener().onItemLongClick(screen.list(), null, row, 0);
        android.widget.ListView actions = ForumScreen.dialog().getListView();
        actions.performItemClick(null, 0, 0);
        Screens.idleUntil(() -> screen.forum.data.forums.get("garden").subscriptions("1").contains("4"), 10000);
    }
}
