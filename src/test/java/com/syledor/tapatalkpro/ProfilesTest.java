/*
 * Robolectric tests for member profiles, following, follow and like lists, and the account tab.
 * They run against a local directory server and a local forum server that are started before each
 * test and stopped after it. Setup saves alice's session, starts both servers, links the forum
 * server to the directory's forums and builds a bare host Activity. Profiles are opened by calling
 * ProfileOpener on that host and building the screen from the intent the host recorded. Follow
 * changes are checked directly on directory account 0, which the tests treat as alice. waitFor
 * turns a wait's timeout into an AssertionError listing the screen's visible text.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.ProfilesActivity;
import com.syledor.tapatalkpro.activity.forum.PublicProfilesActivity;
import com.syledor.tapatalkpro.bean.FollowListItem;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserInfo;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListAdapter;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.util.ProfileOpener;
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

import standin.directory.DirectoryServer;
import standin.forum.ForumServer;

/** Profiles: a forum member's profile, following a member, follow lists, the account tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {
    private DirectoryServer directory;
    private ForumServer forum;
    /**
     * A plain Activity, used only as the context that ProfileOpener starts screens from; tests
     * read its recorded intents back.
     */
    private Activity host;

    /** Both stand-ins; alice signed in to the directory. */
    @Before
    public void start() throws Exception {
        FreshInstall.reset();
        // The session is saved before the servers and screens start, so every screen sees alice as
        // logged in.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new JSONObject()
                .put("au_id", 1001).put("username", "alice").put("token", "tok-alice").put("email_confirmed", true));
        directory = DirectoryServer.start(0);
        forum = ForumServer.start(0);
        forum.pointForums(directory.data.forums);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        // Both servers are stopped after every test, including failed ones.
        forum.stop();
        directory.stop();
    }

    /** Opens the garden forum member's profile as the notification tab does (no forum screen yet). */
    private ProfilesActivity openProfile(String name, String id) throws Exception {
        return profileScreen(name, id).get();
    }

    /** The same, as a screen a test can re-create. */
    private org.robolectric.android.controller.ActivityController<ProfilesActivity> profileScreen(String name, String id) throws Exception {
        UserInfo user = new UserInfo();
        user.setUsername(name);
        user.setUserid(id);
        // Uses the directory's first forum. "201" is the same value stored as fid in the follow
        // records built below.
        ProfileOpener.openProfile(host, user, null, TapatalkForum.getForum(directory.data.forums.getJSONObject(0)), "201", true);
        // setup runs the activity through create, start and resume, using the intent the host
        // recorded.
        return Robolectric.buildActivity(ProfilesActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /** Waits for the condition; a timeout names what the screen shows. */
    private static void waitFor(Activity a, java.util.function.BooleanSupplier cond) throws InterruptedException {
        try {
            Screens.idleUntil(cond, 10000);
        } catch (AssertionError e) {
            // The new error carries the visible text instead of the original timeout message.
            throw new AssertionError("timed out; shown:\n" + texts(a));
        }
    }

    private static String texts(Activity a) {
        // The texts are joined into one string, so contains checks match substrings anywhere on
        // screen; for example, "4" matches any text holding a 4.
        return String.join("\n", Screens.visibleTexts(a.getWindow().getDecorView()));
    }

    /** The row (a direct child of its list) showing that text. */
    private static View row(View v, String text) {
        // Depth-first search that returns the first shown TextView whose whole text equals the
        // given text, not the row itself; click climbs to the row.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void click(View v) {
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void memberProfileShowsInfoTopicsAndReplies() throws Exception {
        // A null id opens the profile by name only.
        ProfilesActivity profile = openProfile("alice", null);
        waitFor(profile, () -> texts(profile).contains("Location") && texts(profile).contains("Bristol"));
        String shown = texts(profile);
        // The shown text doubles as the failure message.
        assertTrue(shown, shown.contains("Posts") && shown.contains("4") && shown.contains("2022 Apr"));

        // Tapping the user-info area opens the member's posts.
        profile.findViewById(R.id.profile_userinfo).performClick();
        waitFor(profile, () -> texts(profile).contains("Best tomato for a small balcony?")
                && texts(profile).contains("Hot compost in winter"));
        // The runner-beans topic must not appear among alice's posts.
        assertFalse(texts(profile).contains("Runner beans not flowering"));

        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) profile.findViewById(R.id.user_posts_tabs);
        // Tab 1 is the replies tab.
        tabs.getTabAt(1).select();
        // her one reply is in the tomato topic; her compost topic has no reply of hers
        waitFor(profile, () -> texts(profile).contains("Best tomato for a small balcony?")
                && !texts(profile).contains("Hot compost in winter"));
    }

    @Test
    public void repliesOfTwoOpenProfilesRefreshOnTheirOwnScreens() throws Exception {
        ProfilesActivity alice = openProfile("alice", null);
        waitFor(alice, () -> texts(alice).contains("Posts"));
        android.support.v4.widget.SwipeRefreshLayout alicePull = openReplies(alice, "Hot compost in winter");
        // A second profile opened from the same host; each screen gets its own pull-to-refresh
        // layout.
        ProfilesActivity bob = openProfile("bob", "2");
        waitFor(bob, () -> texts(bob).contains("Posts"));
        android.support.v4.widget.SwipeRefreshLayout bobPull = openReplies(bob, "Runner beans not flowering");

        // back on alice's replies, a pull refreshes them there and ends her screen's spinner
        pull(alicePull);
        // pull sets refreshing itself, so this is true straight away; only the listener's own work
        // can clear it.
        assertTrue(alicePull.isRefreshing());
        waitFor(alice, () -> !alicePull.isRefreshing());
        // Refreshing alice's replies must leave bob's spinner alone.
        assertFalse(bobPull.isRefreshing());
        assertTrue(texts(alice).contains("Best tomato for a small balcony?") && !texts(alice).contains("Hot compost in winter"));
    }

    @Test
    public void repliesComeBackWhenTheirScreenIsRecreated() throws Exception {
        // The controller is kept so the same screen can be recreated.
        org.robolectric.android.controller.ActivityController<ProfilesActivity> screen = profileScreen("alice", null);
        ProfilesActivity alice = screen.get();
        waitFor(alice, () -> texts(alice).contains("Posts"));
        // Opens the replies before recreation so there is a list to restore.
        openReplies(alice, "Hot compost in winter");
        // the system re-makes the replies list (not through newInstance); it finds its screen again
        ProfilesActivity again = screen.recreate().get();
        // The null check guards against the list not existing yet in the recreated screen.
        waitFor(again, () -> again.findViewById(R.id.replies_list) != null
                && Screens.visibleTexts(again.findViewById(R.id.replies_list)).toString().contains("Best tomato for a small balcony?"));
    }

    /** Opens the member's posts from the profile (showing that topic of theirs), then their replies tab; returns the posts' pull-to-refresh. */
    private static android.support.v4.widget.SwipeRefreshLayout openReplies(ProfilesActivity profile, String topic) throws InterruptedException {
        profile.findViewById(R.id.profile_userinfo).performClick();
        waitFor(profile, () -> texts(profile).contains(topic));
        ((android.support.design.widget.TabLayout) profile.findViewById(R.id.user_posts_tabs)).getTabAt(1).select();
        // Waits until the replies list exists and has rows before handing back the layout.
        waitFor(profile, () -> profile.findViewById(R.id.replies_list) != null && ((ListView) profile.findViewById(R.id.replies_list)).getCount() > 0);
        return (android.support.v4.widget.SwipeRefreshLayout) profile.findViewById(R.id.user_posts_swipe);
    }

    /**
     * Pulls down the layout as a finger does at the top of its list: it shows its spinner and tells its
     * refresh listener (which the layout keeps to itself; a dragged spinner tells it only once its
     * animation ends, which does not run here).
     */
    private static void pull(android.support.v4.widget.SwipeRefreshLayout layout) throws Exception {
        // Reads the private field by name, so the layout's listener can be called without the drag
        // animation.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is set first, so the listener is called on a layout that already shows its
        // spinner.
        layout.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void followMemberThenSeeThemInFollowers() throws Exception {
        ProfilesActivity profile = openProfile("bob", "2");
        // The follow button is shown only once the profile has loaded.
        Screens.idleUntil(() -> profile.findViewById(R.id.profile_header_follow).isShown(), 10000);
        assertTrue(texts(profile).contains("0 Followers"));
        profile.findViewById(R.id.profile_header_follow).performClick();
        // The test polls this account object, so it depends on the server updating the same object
        // in place.
        JSONObject alice = directory.data.accounts.getJSONObject(0);
        // optJSONArray returns null until the first follow creates the array, hence the null
        // check.
        Screens.idleUntil(() -> alice.optJSONArray("following_users") != null && alice.optJSONArray("following_users").length() == 1, 10000);
        // The follow records bob's forum user id "2".
        assertEquals("2", alice.getJSONArray("following_users").getJSONObject(0).getString("uid"));
        assertTrue(texts(profile).contains("1 Followers") && texts(profile).contains("Unfollow"));
        // The result intent tells the caller that the member is now followed.
        assertTrue(shadowOf(profile).getResultIntent().getBooleanExtra("tag_user_isfollow", false));

        profile.findViewById(R.id.profile_header_followers).performClick();
        // Tapping the followers count starts FollowListActivity; the test builds that activity
        // from the recorded intent.
        Intent intent = shadowOf(profile).getNextStartedActivity();
        FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        Screens.idleUntil(() -> list.findViewById(R.id.follow_list_lv).isShown(), 10000);
        FollowListAdapter adapter = (FollowListAdapter) ((android.support.v7.widget.RecyclerView) list.findViewById(R.id.follow_list_lv)).getAdapter();
        java.util.List<String> names = new java.util.ArrayList<String>();
        // Each item's data is cast to FollowUserBean, and its directory user name is collected.
        for (FollowListItem item : adapter.getItems()) names.add(((FollowUserBean) item.getData()).getTapaUsername());
        assertEquals(java.util.Arrays.asList("alice"), names);
        // The title carries the count: one follower gives "Followers (1)".
        assertEquals("Followers (1)", list.getTitle().toString());
    }

    @Test
    public void unfollowFromProfile() throws Exception {
        JSONObject alice = directory.data.accounts.getJSONObject(0);
        // Seeds a follow of bob (au_id 1002, fid 201, uid 2) before the profile opens, so it shows
        // Unfollow and 1 follower.
        alice.put("following_users", new JSONArray().put(new JSONObject().put("au_id", "1002").put("fid", "201").put("uid", "2")));
        ProfilesActivity profile = openProfile("bob", "2");
        waitFor(profile, () -> texts(profile).contains("Unfollow") && texts(profile).contains("1 Followers"));
        profile.findViewById(R.id.profile_header_follow).performClick();
        // Unfollowing must empty the array rather than remove it, because length() is called
        // without a null check.
        waitFor(profile, () -> alice.optJSONArray("following_users").length() == 0);
        assertTrue(texts(profile).contains("0 Followers") && texts(profile).contains("Follow"));
    }

    @Test
    public void unknownMemberShowsNoProfile() throws Exception {
        ProfilesActivity profile = openProfile("nobody", null);
        // The wait ends when the loading view is hidden; neither the profile sections nor the
        // follow button may then be shown.
        waitFor(profile, () -> !profile.findViewById(R.id.profile_info_loading).isShown());
        assertFalse(texts(profile).contains("Posts"));
        assertFalse(profile.findViewById(R.id.profile_header_follow).isShown());
    }

    @Test
    public void publicProfileListsForumsAndFollows() throws Exception {
        // Opens the directory-wide profile of account 1002, which the assertions show is bob.
        ProfileOpener.openTapatalkProfile(host, "1002", "data_from_chat");
        PublicProfilesActivity profile = Robolectric.buildActivity(PublicProfilesActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(profile, () -> texts(profile).contains("bob") && texts(profile).contains("Garden Growers"));
        profile.findViewById(R.id.profile_header_follow).performClick();
        JSONObject alice = directory.data.accounts.getJSONObject(0);
        waitFor(profile, () -> alice.optJSONArray("following_users") != null
                && "1002".equals(alice.optJSONArray("following_users").optJSONObject(0).optString("au_id")));
        assertTrue(texts(profile).contains("1 Followers"));
    }

    @Test
    public void publicProfileOfAnAccountWithNothingShowsItsEmptyRow() throws Exception {
        // An account with no forums and no follows, added so the profile has nothing to list.
        directory.data.accounts.put(new JSONObject().put("au_id", "1099").put("username", "zed").put("email", "zed@example.com"));
        ProfileOpener.openTapatalkProfile(host, "1099", "data_from_chat");
        PublicProfilesActivity profile = Robolectric.buildActivity(PublicProfilesActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(profile, () -> texts(profile).contains("zed") && texts(profile).contains(profile.getString(R.string.public_profiles_empty)));
    }

    @Test
    public void followingListOfTheAccount() throws Exception {
        JSONObject alice = directory.data.accounts.getJSONObject(0);
        // alice follows account 1003 in forum 202, which the list must show as carol.
        alice.put("following_users", new JSONArray().put(new JSONObject().put("au_id", "1003").put("fid", "202").put("uid", "7")));
        // This list type gets no forum status; the account comes from the saved session.
        Intent intent = new Intent(host, FollowListActivity.class)
                .putExtra("follow_list_type", com.syledor.tapatalkpro.follow.FollowListType.AUID_PROFILE_FOLLOWING);
        FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        Screens.idleUntil(() -> texts(list).contains("carol"), 10000);
        // The label is checked in upper case.
        assertTrue(texts(list).contains(list.getString(R.string.tapatalk).toUpperCase()));
    }

    @Test
    public void likesListOfAPost() throws Exception {
        // The likes list gets its users as a list of maps with userid and username, plus a forum
        // status built from the first forum.
        java.util.HashMap<String, Object> bob = new java.util.HashMap<String, Object>();
        bob.put("userid", "2");
        bob.put("username", "bob");
        Intent intent = new Intent(host, FollowListActivity.class)
                .putExtra("follow_list_type", com.syledor.tapatalkpro.follow.FollowListType.LIKES_LIST)
                .putExtra("follow_list_forumstatus", com.syledor.tapatalkpro.bean.ForumStatus.initialForumStatus(host,
                        TapatalkForum.getForum(directory.data.forums.getJSONObject(0)), null))
                .putExtra("follow_list_user_map", new java.util.ArrayList<Object>(java.util.Arrays.asList(bob)));
        FollowListActivity list = Robolectric.buildActivity(FollowListActivity.class, intent).setup().get();
        waitFor(list, () -> texts(list).contains("bob"));
        // Unlike the followers list, this title carries no count.
        assertEquals(list.getString(R.string.like_list_title), list.getTitle().toString());
    }

    @Test
    public void accountTabRowsLeadOnAndSignOut() throws Exception {
        Intent intent = new Intent(host, AccountEntryActivity.class).putExtra(AccountEntryActivity.EXTRA_TAB, AccountEntryActivity.TAB_PROFILE);
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().get();
        waitFor(entry, () -> texts(entry).contains("Settings") && FunctionConfig.getFunctionConfig(entry) != null); // the launcher's sync is done
        String shown = texts(entry);
        assertTrue(shown, shown.contains("alice") && shown.contains(entry.getString(R.string.followers)));
        // row finds the Settings text and click climbs to its list row, which must start
        // SettingsActivity.
        click(row(entry.getWindow().getDecorView(), entry.getString(R.string.Settings)));
        assertEquals(SettingsActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        // The fragment tagged "tab3" has a ListView as its root view.
        ListView rows = (ListView) entry.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        // Scrolls to the last row so the Sign Out row is laid out; row only matches shown views.
        rows.setSelection(rows.getCount() - 1);
        waitFor(entry, () -> texts(entry).contains("Sign Out"));
        click(row(entry.getWindow().getDecorView(), "Sign Out"));
        // Waits both for the row to leave the screen and for the session to report logged out.
        waitFor(entry, () -> !texts(entry).contains("Sign Out") && !UserSession.getInstance(entry).isLoggedIn());
        // Scrolls back to the top, where the guest label should now appear.
        rows.setSelection(0);
        waitFor(entry, () -> texts(entry).contains(entry.getString(R.string.fav_guest_label)));
    }
}
