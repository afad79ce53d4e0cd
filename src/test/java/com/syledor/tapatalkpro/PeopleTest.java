/*
 * Drives the garden forum's people tab. openPeople resets the install, optionally signs alice in
 * to the directory, and opens the forum screen. It logs bob in to the forum over XML-RPC so he
 * counts as online, optionally logs alice in there too, and shows a PeopleFragment. Rows are
 * identified by adapter view type: 1 for online users, 4 for the top-members row, and 5 for the
 * directory members a forum guest sees. Follow actions are checked against alice's account record
 * on the directory server.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.home.people.PeopleAdapter;
import com.syledor.tapatalkpro.forum.home.people.PeopleFragment;
import com.syledor.tapatalkpro.forum.home.people.TrendingExpertsActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The forum's people tab: who is online, following a member, see more. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    private ForumScreen screen;
    private PeopleFragment people;

    /**
     * alice opens the garden forum (signed in to the directory or not) and logs in there or not,
     * bob being logged in there; then she opens the people tab, which loads as it shows.
     */
    private void openPeople(boolean signedIn) throws Exception {
        openPeople(signedIn, true);
    }

    /**
     * The steps must run in this order. Reset comes first, and the directory session has to exist
     * before ForumScreen is built. Bob's login has to reach the forum before the fragment loads,
     * or he would not be listed as online.
     */
    private void openPeople(boolean signedIn, boolean forumLogin) throws Exception {
        FreshInstall.reset();
        if (signedIn) {
            UserSession.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new JSONObject()
                    .put("au_id", 1001).put("username", "alice").put("token", "tok-alice"));
        }
        screen = new ForumScreen();
        forumLogin("bob", "bobspass");
        if (forumLogin) screen.loggedIn(screen.logIn("alice", "garden123"));
        people = PeopleFragment.newInstance(1028, null);
        screen.activity.showFragment(people);
    }

    @After
    public void stop() {
        if (screen != null) screen.stop();
    }

    /** Another person logs in to the forum from elsewhere (an XML-RPC login of their own). */
    private void forumLogin(String name, String password) throws Exception {
        // The XML-RPC login call is posted straight to the forum's mobiquo endpoint, bypassing the
        // app, so the server counts that user as logged in. The response body is closed so the
        // connection is released.
        HttpURLConnection c = (HttpURLConnection) new URL(screen.forum.forumUrl("garden") + "/mobiquo/mobiquo.php").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("<?xml version=\"1.0\"?><methodCall><methodName>login</methodName><params><param><value><string>"
                    + name + "</string></value></param><param><value><string>" + password
                    + "</string></value></param></params></methodCall>").getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    /** The online users' rows of the people tab. */
    private List<PeopleBean> online() {
        List<PeopleBean> out = new ArrayList<>();
        PeopleAdapter a = people.adapter;
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItemViewType(i) == 1) out.add((PeopleBean) a.getItem(i));
        }
        return out;
    }

    /** The row of that user, as the list draws it. */
    private View row(String name) {
        // Builds a new view for the row from the adapter rather than reading a drawn child, so it
        // works for rows off screen. It throws when no online row has that name.
        for (int i = 0; i < people.adapter.getCount(); i++) {
            if (people.adapter.getItemViewType(i) == 1 && name.equals(((PeopleBean) people.adapter.getItem(i)).getUsername())) {
                return people.adapter.getView(i, null, (android.view.ViewGroup) people.getView());
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private JSONArray aliceFollows() {
        // Reads alice's follow list from her account on the directory, treating a missing field as
        // an empty list.
        JSONArray list = screen.directory.data.accountByToken("1001", "tok-alice").optJSONArray("following_users");
        return list == null ? new JSONArray() : list;
    }

    /** The top members' row (the first row), drawn; fails while it is not there. */
    private View topMembers() throws Exception {
        // The wait holds until the first row is the top-members type and the profile has loaded.
        // Before that, the row's follow buttons would not yet reflect alice's state.
        Screens.idleUntil(() -> people.adapter != null && people.adapter.getCount() > 0
                && people.adapter.getItemViewType(0) == 4 && people.profileLoaded, 10000);
        return people.adapter.getView(0, null, (android.view.ViewGroup) people.getView());
    }

    @Test
    public void onlineUsersShow() throws Exception {
        openPeople(false);
        Screens.idleUntil(() -> online().size() >= 2, 10000);
        List<String> names = new ArrayList<>();
        for (PeopleBean p : online()) names.add(p.getUsername());
        assertTrue(names.toString(), names.contains("alice") && names.contains("bob"));
        assertFalse(names.contains("mia"));
        assertEquals(View.VISIBLE, row("bob").findViewById(R.id.person_item_follow).getVisibility());
    }

    @Test
    public void followATopMemberReachesTheDirectory() throws Exception {
        openPeople(true);
        View row = topMembers();
        int[] names = {R.id.username1, R.id.username2, R.id.username3};
        int[] follows = {R.id.follow1, R.id.follow2, R.id.follow3};
        int slot = -1;
        // Looks for bob in the three name slots of the top-members row. slot stays -1 if he is not
        // among them.
        for (int i = 0; i < 3; i++) {
            if ("bob".equals(((TextView) row.findViewById(names[i])).getText().toString())) slot = i;
        }
        assertTrue("bob is not among the first top members", slot >= 0);
        row.findViewById(follows[slot]).performClick();
        Screens.idleUntil(() -> aliceFollows().length() == 1, 10000);
        JSONObject followed = aliceFollows().getJSONObject(0);
        assertEquals("1002", followed.getString("au_id"));
        assertEquals("2", followed.getString("uid"));
        // A second tap on the same button unfollows, which must remove the entry on the server
        // again.
        row.findViewById(follows[slot]).performClick();
        Screens.idleUntil(() -> aliceFollows().length() == 0, 10000);
    }

    @Test
    public void seeMoreListsTheTopMembers() throws Exception {
        openPeople(true);
        View seeMore = topMembers().findViewById(R.id.see_more);
        assertEquals(View.VISIBLE, seeMore.getVisibility());
        seeMore.performClick();
        android.content.Intent intent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(TrendingExpertsActivity.class.getName(), intent.getComponent().getClassName());
        TrendingExpertsActivity more = Robolectric.buildActivity(TrendingExpertsActivity.class, intent).setup().get();
        ListView list = (ListView) more.findViewById(R.id.lv_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((PeopleBean) list.getAdapter().getItem(i)).getUsername());
        // The names are compared as sets, since the order of the top-members list is not asserted.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("bob", "mia", "rosa", "ivo", "noor")), new java.util.HashSet<>(names));
    }

    @Test
    public void aForumGuestSeesTheMembersOfTheDirectory() throws Exception {
        openPeople(true, false);
        // Without a forum login, the tab loads the directory's members as guest rows of type 5
        // instead of online users.
        Screens.idleUntil(() -> people.guestLoaded && people.profileLoaded, 10000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < people.adapter.getCount(); i++) {
            if (people.adapter.getItemViewType(i) == 5) names.add(((PeopleBean) people.adapter.getItem(i)).getUsername());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("alice", "bob", "mia", "rosa", "ivo", "noor")),
                new java.util.HashSet<>(names));
    }
}
