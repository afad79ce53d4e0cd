/*
 * Robolectric tests that drive the forum screen through ForumScreen as a user would, then check
 * both the UI and the garden forum's seed JSON held by the forum server. Helpers read the current
 * list adapter (items, find), open Growing and then its Vegetables subforum, and open a topic's
 * ThreadActivity from the recorded intent. Other helpers look up seeded topics or posts by id so
 * tests can poll for the server's changes. Logged-in tests log in first and wait for the Growing
 * row. Moderator actions go through a moderator login dialog answered with the user's password.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.ForumFragment;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.follow.FollowListActivity;
import com.syledor.tapatalkpro.follow.FollowListAdapter;
import com.syledor.tapatalkpro.forum.moderator.forumlist.ForumListFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.ics.subscribe.SubscribeFragment;
import com.syledor.tapatalkpro.ics.topic.ForumTopicFragment;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** Tried as a new user would: topic lists, reading a thread, post actions, moderation. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    /**
     * A fresh ForumScreen per test, stopped after it; tests reach the activity, its list and the
     * server data through it.
     */
    private ForumScreen screen;

    @Before
    public void open() throws Exception {
        screen = new ForumScreen();
    }

    @After
    public void stop() {
        screen.stop();
    }

    /** The items of the list shown on the forum screen. */
    private List<Object> items() {
        // The adapter is null before the first load; an empty result then keeps polling conditions
        // false instead of throwing.
        ListAdapter a = screen.list().getAdapter();
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            items.add(a.getItem(i));
        }
        return items;
    }

    /**
     * Returns the index of the first Forum with that name or Topic with that title in the adapter,
     * or -1 if none. It serves both as a click position and for order comparisons.
     */
    private int find(String name) {
        List<Object> items = items();
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            // && binds tighter than ||, so this reads as a Forum with that name or a Topic with
            // that title.
            if (o instanceof Forum && name.equals(((Forum) o).getName())
                    || o instanceof Topic && name.equals(((Topic) o).getTitle())) return i;
        }
        return -1;
    }

    /** Opens Growing, then Vegetables: its topic list. */
    private void openVegetables() throws Exception {
        screen.tap("Growing");
        // The tap loads asynchronously, so the click waits until the current fragment is a
        // ForumFragment listing Vegetables.
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumFragment && find("Vegetables") >= 0, 10000);
        screen.list().performItemClick(null, find("Vegetables"), 0);
        // Waits for the title and for three known topics so the list is loaded before tests take
        // indices from it.
        Screens.idleUntil(() -> "Vegetables".equals(screen.activity.getTitle().toString()) && find("Runner beans not flowering") >= 0
                && find("Read first: how this board works") >= 0 && find("Seed swap this spring") >= 0, 10000);
    }

    /** Taps the topic and opens its thread screen; waits for its posts. */
    private ThreadFragment openTopic(String title) throws Exception {
        // ThreadActivity is only recorded as a started intent, so it's built here from
        // getNextStartedActivity.
        screen.list().performItemClick(null, find(title), 0);
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class,
                shadowOf(screen.activity).getNextStartedActivity()).setup().get();
        // threadFragment and its adapter appear during setup and loading. All three are checked so
        // no null is touched before the first posts arrive.
        Screens.idleUntil(() -> thread.threadFragment != null && thread.threadFragment.threadAdapter != null
                && thread.threadFragment.threadAdapter.getCount() > 0, 10000);
        return thread.threadFragment;
    }

    /**
     * Searches the garden forum's seed array (topics or posts) for the object whose key equals id,
     * and returns null when absent, which the delete test relies on. The server serves and updates
     * this seed, so polling it shows server-side effects.
     */
    private JSONObject seed(String array, String key, String id) {
        org.json.JSONArray a = screen.forum.data.forums.get("garden").seed.optJSONArray(array);
        for (int i = 0; i < a.length(); i++) if (id.equals(a.optJSONObject(i).optString(key))) return a.optJSONObject(i);
        return null;
    }

    @Test
    public void subforumListsItsTopicsStickyFirst() throws Exception {
        openVegetables();
        // openVegetables already waited for three of these topics, so these indices are real
        // positions compared pairwise.
        assertTrue(find("Seed swap this spring") < find("Read first: how this board works"));
        assertTrue(find("Read first: how this board works") < find("Best tomato for a small balcony?"));
        assertTrue(find("Best tomato for a small balcony?") < find("Runner beans not flowering"));
    }

    @Test
    public void timelineTabListsNewestFirst() throws Exception {
        screen.showTab(ForumTopicFragment.class); // a guest's timeline: the forum allows guest search
        // Six or more items mark the timeline's first page as loaded.
        Screens.idleUntil(() -> items().size() >= 6, 10000);
        assertEquals("Hot compost in winter", ((Topic) items().get(0)).getTitle());
        assertEquals(-1, find("Greenhouse heater tips"));
    }

    @Test
    public void timelineTabReloadsFromTheRefreshMenu() throws Exception {
        screen.showTab(ForumTopicFragment.class);
        Screens.idleUntil(() -> items().size() >= 6, 10000);
        // another member posts a topic
        JSONObject garden = screen.forum.data.forums.get("garden").seed;
        // Topic 41 and its post are put straight into the seed. The timeline lists newest first,
        // so the wait below ends only once the reload shows it at position 0.
        garden.getJSONArray("topics").put(new JSONObject("{topic_id: '41', forum_id: '3', title: 'First sweet peas', author_id: '2', time: 1700400000}"));
        garden.getJSONArray("posts").put(new JSONObject("{post_id: '141', topic_id: '41', author_id: '2', content: 'They smell lovely.', time: 1700400000}"));
        // Menu id 1001 is the refresh item. The reload is asynchronous, hence the poll.
        screen.activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(1001));
        Screens.idleUntil(() -> find("First sweet peas") == 0, 10000);
    }

    @Test
    public void markTopicReadFromItsMenu() throws Exception {
        // Waiting for the Growing row makes sure the forum list is shown again before navigating.
        screen.loggedIn(screen.logIn("alice", "garden123"));
        Screens.idleUntil(() -> screen.row("Growing") >= 0, 10000);
        openVegetables();
        // The long-press listener is called directly with a null view. nextDialog returns the
        // dialog the action opens, and dialog() then gives that dialog.
        ForumScreen.nextDialog(() -> screen.list().getOnItemLongClickListener()
                .onItemLongClick(screen.list(), null, find("Runner beans not flowering"), 0));
        com.syledor.dialog.PostMenuAdapter menu = (com.syledor.dialog.PostMenuAdapter) ForumScreen.dialog().getListView().getAdapter();
        // The menu's entries depend on the user, so mark-read is found by scanning. The scan has
        // no bound, so the entry must be present.
        int markRead = 0;
        while (!com.syledor.dialog.PostMenuAdapter.markReadAction.equals(menu.getEntry(markRead))) markRead++;
        ForumScreen.dialog().getListView().performItemClick(null, markRead, 0);
        // User id 1 is the account logged in here, and topic 17 is Runner beans, as the subscribe
        // test's seed lookup shows.
        Screens.idleUntil(() -> screen.forum.data.forums.get("garden").readTopics("1").contains("17"), 10000);
    }

    @Test
    public void topicShowsItsPostsInOrderWithAuthors() throws Exception {
        openVegetables();
        ThreadFragment thread = openTopic("Best tomato for a small balcony?");
        Screens.idleUntil(() -> thread.threadAdapter.getCount() == 3, 10000);
        String[] authors = {"alice", "bob", "alice"};
        for (int i = 0; i < 3; i++) {
            assertEquals(authors[i], ((PostData) thread.threadAdapter.getItem(i)).getRealName());
        }
        assertTrue(((PostData) thread.threadAdapter.getItem(1)).post_content.startsWith("Try a cherry tomato"));
        assertEquals("Best tomato for a small balcony?", thread.getActivity().getTitle().toString());
    }

    /** bob logs in and opens the Vegetables topic that holds post 101. */
    private ThreadFragment openTomatoTopicAsBob() throws Exception {
        // bob is user id 2 in the seed, which the likes and thanks checks below look for.
        screen.loggedIn(screen.logIn("bob", "bobspass"));
        Screens.idleUntil(() -> screen.row("Growing") >= 0, 10000);
        openVegetables();
        return openTopic("Best tomato for a small balcony?");
    }

    @Test
    public void likeAPost() throws Exception {
        ThreadFragment thread = openTomatoTopicAsBob();
        ListView posts = (ListView) thread.getView().findViewById(R.id.thread_list);
        // The row is built straight from the adapter with the ListView as parent. It's built again
        // after the click so the counts come from the adapter's updated data.
        android.view.View row = thread.threadAdapter.getView(0, null, posts);
        row.findViewById(R.id.post_like).performClick();
        // Position 0 is post 101, whose likes array must come to hold id 2.
        Screens.idleUntil(() -> TopicMethodsSeed.has(seed("posts", "post_id", "101").optJSONArray("likes"), "2"), 10000);
        row = thread.threadAdapter.getView(0, null, posts);
        assertEquals("1 likes", ((TextView) row.findViewById(R.id.post_likes)).getText().toString());
        // a tap on the likes lists the post's likers
        row.findViewById(R.id.post_likes).performClick();
        // The tap on the count starts FollowListActivity, built here from the recorded intent. Its
        // RecyclerView adapter loads asynchronously and is polled for the single liker.
        FollowListActivity likers = Robolectric.buildActivity(FollowListActivity.class,
                shadowOf(thread.getActivity()).getNextStartedActivity()).setup().get();
        FollowListAdapter liked = (FollowListAdapter) ((RecyclerView) likers.findViewById(R.id.follow_list_lv)).getAdapter();
        Screens.idleUntil(() -> liked.getItems().size() == 1, 10000);
        assertEquals("bob", ((FollowUserBean) liked.getItems().get(0).getData()).getForumUsername());
    }

    @Test
    public void thankAPost() throws Exception {
        ThreadFragment thread = openTomatoTopicAsBob();
        ListView posts = (ListView) thread.getView().findViewById(R.id.thread_list);
        android.view.View row = thread.threadAdapter.getView(0, null, posts);
        // The thank button must be visible beforehand. Afterwards it is GONE and the count appears
        // in the same post_likes view used for likes.
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.post_thank).getVisibility());
        row.findViewById(R.id.post_thank).performClick();
        Screens.idleUntil(() -> TopicMethodsSeed.has(seed("posts", "post_id", "101").optJSONArray("thanks"), "2"), 10000);
        row = thread.threadAdapter.getView(0, null, posts);
        assertEquals("1 thanks", ((TextView) row.findViewById(R.id.post_likes)).getText().toString());
        assertEquals(android.view.View.GONE, row.findViewById(R.id.post_thank).getVisibility());
    }

    @Test
    public void subscribedTopicShowsInSubscribedTab() throws Exception {
        screen.loggedIn(screen.logIn("alice", "garden123"));
        Screens.idleUntil(() -> screen.row("Growing") >= 0, 10000);
        openVegetables();
        ThreadFragment thread = openTopic("Runner beans not flowering");
        // MENU_SUBSCRIBE is sent straight to the fragment with a fake menu item. Topic 17's
        // subscribers must then hold user 1.
        thread.onOptionsItemSelected(new RoboMenuItem(ThreadFragment.MENU_SUBSCRIBE));
        Screens.idleUntil(() -> TopicMethodsSeed.has(seed("topics", "topic_id", "17").optJSONArray("subscribers"), "1"), 10000);
        // Finishing the thread hands control back to the forum activity, whose Subscribed tab is
        // then loaded and polled.
        thread.getActivity().finish();
        screen.showTab(SubscribeFragment.class);
        Screens.idleUntil(() -> find("Runner beans not flowering") >= 0, 10000);
    }

    @Test
    public void moderatorClosesTopicDeletesAndUndeletesPost() throws Exception {
        screen.loggedIn(screen.logIn("mia", "prune42"));
        Screens.idleUntil(() -> screen.row("Growing") >= 0, 10000);
        openVegetables();
        ThreadFragment thread = openTopic("Best tomato for a small balcony?");
        // Closing first asks for the moderator password. The wait needs both the seed's closed
        // flag and the fragment's topic to reflect it.
        ForumScreen.nextDialog(() -> thread.onOptionsItemSelected(new RoboMenuItem(ThreadFragment.MENU_CLOSE)));
        ForumScreen.type("prune42");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> seed("topics", "topic_id", "11").optBoolean("closed") && thread.topic.isClosed(), 10000);

        ListView posts = (ListView) thread.getView().findViewById(R.id.thread_list);
        // Adapter index 1 is the second post, 102. ListView positions count header rows first, so
        // the long press uses headers plus 1.
        int row = posts.getHeaderViewsCount() + 1;
        ForumScreen.nextDialog(() -> posts.getOnItemLongClickListener().onItemLongClick(posts, null, row, 0));
        // The first entry of the post menu opens a confirmation dialog, confirmed with the
        // positive button below.
        ForumScreen.nextDialog(() -> ForumScreen.dialog().getListView().performItemClick(null, 0, 0));
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the seeded post and the adapter's PostData must show the deletion.
        Screens.idleUntil(() -> seed("posts", "post_id", "102").optBoolean("deleted")
                && ((PostData) thread.threadAdapter.getItem(1)).isDeleted, 10000);
        // the moderator's long press on the deleted post offers to undelete it
        ForumScreen.nextDialog(() -> posts.getOnItemLongClickListener().onItemLongClick(posts, null, row, 0));
        // Now item 0 is the undelete label. A click on it undeletes without a confirmation dialog.
        assertEquals(thread.getString(R.string.moderate_undelete), ForumScreen.dialog().getListView().getAdapter().getItem(0));
        ForumScreen.dialog().getListView().performItemClick(null, 0, 0);
        Screens.idleUntil(() -> !seed("posts", "post_id", "102").optBoolean("deleted")
                && !((PostData) thread.threadAdapter.getItem(1)).isDeleted, 10000);
    }

    /** Long-presses the topic, picks Moderate, then the moderator action with that label. */
    private void moderate(String title, int action) throws Exception {
        // Long-presses the topic, finds Moderate by scanning the menu, then finds the action by
        // comparing its string resource with the labels. Both scans are unbounded, so the entries
        // must exist.
        ForumScreen.nextDialog(() -> screen.list().getOnItemLongClickListener()
                .onItemLongClick(screen.list(), null, find(title), 0));
        com.syledor.dialog.PostMenuAdapter menu = (com.syledor.dialog.PostMenuAdapter) ForumScreen.dialog().getListView().getAdapter();
        int moderate = 0;
        while (!com.syledor.dialog.PostMenuAdapter.moderateAction.equals(menu.getEntry(moderate))) moderate++;
        // A final copy, because the lambda below needs an effectively final index.
        final int item = moderate;
        ListView actions = ForumScreen.nextDialog(() -> ForumScreen.dialog().getListView().performItemClick(null, item, 0)).getListView();
        int i = 0;
        while (!screen.activity.getString(action).equals(actions.getAdapter().getItem(i))) i++;
        actions.performItemClick(null, i, 0);
    }

    @Test
    public void moderatorDeletesRenamesAndMovesTopics() throws Exception {
        screen.loggedIn(screen.logIn("mia", "prune42"));
        Screens.idleUntil(() -> screen.row("Growing") >= 0, 10000);
        openVegetables();
        // deleted for good with a reason; the first moderator call asks for the moderator login
        moderate("Runner beans not flowering", R.string.ForumMenuAdapter_topic_menu_delete);
        // The hard_delete radio may only appear once the dialog has loaded, so it's polled for up
        // to 5 s. Checking it picks deleting for good, and type enters the reason.
        Screens.idleUntil(() -> ForumScreen.dialog().findViewById(R.id.hard_delete) != null, 5000);
        ((android.widget.RadioButton) ForumScreen.dialog().findViewById(R.id.hard_delete)).setChecked(true);
        ForumScreen.type("Off topic");
        // The positive button leads to the moderator login dialog, which is answered with the
        // password.
        ForumScreen.nextDialog(() -> ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        ForumScreen.type("prune42");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Topic 17 must leave both the seed and the list while Best tomato stays, which shows the
        // list was reloaded rather than emptied.
        Screens.idleUntil(() -> seed("topics", "topic_id", "17") == null && find("Runner beans not flowering") < 0
                && find("Best tomato for a small balcony?") >= 0, 10000);
        moderate("Best tomato for a small balcony?", R.string.moderate_rename);
        ForumScreen.type("Best tomato for a balcony");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> find("Best tomato for a balcony") >= 0, 10000);
        // moved into Compost Corner, picked from the forum's subforums
        moderate("Photos from the plot", R.string.moderate_move);
        // Move swaps in a ForumListFragment whose root view is an ExpandableListView of target
        // forums. The loop clicks every row named Compost Corner.
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumListFragment
                && ((android.widget.ExpandableListView) screen.activity.currentFragment.getView()).getExpandableListAdapter().getGroupCount() > 0, 10000);
        android.widget.ExpandableListView targets = (android.widget.ExpandableListView) screen.activity.currentFragment.getView();
        for (int i = 0; i < targets.getCount(); i++) {
            if (targets.getItemAtPosition(i) instanceof Forum && "Compost Corner".equals(((Forum) targets.getItemAtPosition(i)).getName())) {
                targets.performItemClick(null, i, 0);
            }
        }
        // Forum id 4 is Compost Corner and topic 31 is Photos from the plot in the seed.
        Screens.idleUntil(() -> "4".equals(seed("topics", "topic_id", "31").optString("forum_id")), 10000);
    }

    @Test
    public void stuckTopicsThreadMenuOffersUnstick() throws Exception {
        screen.loggedIn(screen.logIn("mia", "prune42"));
        Screens.idleUntil(() -> screen.row("Growing") >= 0, 10000);
        openVegetables();
        ThreadFragment thread = openTopic("Best tomato for a small balcony?");
        // The old Topic object is kept because the reload replaces thread.topic with a new
        // instance, which marks the thread as loaded again.
        Topic before = thread.topic;
        ForumScreen.nextDialog(() -> thread.onOptionsItemSelected(new RoboMenuItem(ThreadFragment.MENU_STICK)));
        ForumScreen.type("prune42");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the thread is loaded again once the forum has stuck it
        Screens.idleUntil(() -> "sticky".equals(seed("topics", "topic_id", "11").optString("type")) && thread.topic != before, 10000);
        // A fresh RoboMenu is filled by onCreateOptionsMenu with a null inflater, so the
        // MENU_STICK title reflects the reloaded topic.
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(thread.getActivity());
        thread.onCreateOptionsMenu(menu, null);
        assertEquals(thread.getString(R.string.thread_unstick_topic), menu.findItem(ThreadFragment.MENU_STICK).getTitle().toString());
    }

    @Test
    public void plainUserModeratorLoginIsRefused() throws Exception {
        ThreadFragment thread = openTomatoTopicAsBob();
        android.app.Dialog first = ForumScreen.nextDialog(
                () -> thread.onOptionsItemSelected(new RoboMenuItem(ThreadFragment.MENU_CLOSE)));
        ForumScreen.type("bobspass");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A refused login shows a new dialog, so the wait is for a showing dialog that isn't the
        // first one. Topic 11 must stay open.
        Screens.idleUntil(() -> ForumScreen.dialog() != first && ForumScreen.dialog().isShowing(), 10000);
        assertNotSame(first, ForumScreen.dialog());
        assertFalse(seed("topics", "topic_id", "11").optBoolean("closed"));
    }

    /** Membership in the stand-in's id lists. */
    static final class TopicMethodsSeed {
        /**
         * Compares through optString, so numeric ids in the array match their string form. A null
         * array gives false.
         */
        static boolean has(org.json.JSONArray ids, String id) {
            for (int i = 0; ids != null && i < ids.length(); i++) if (id.equals(ids.optString(i))) return true;
            return false;
        }
    }
}
