/*
 * Covers the notifications tab of AccountEntryActivity with alice signed in to the directory as
 * account 1001. The "you" page shows her notifications, the subscriptions page shows replies and
 * new topics, and the chats page shows her rooms. It also checks a forum's own alert list. openTab
 * optionally adds forum 201 to the local list and opens the tab, and page waits for a pager page
 * to show rows. Assertions then read intents the taps started, or the directory's seed data, which
 * the app's requests update on the server side.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BThreadBean;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.adapter.misc.AlertListAdapter;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.plugin.FirebaseHelper;
import com.syledor.tapatalkpro.directory.notification.NotificationAdapter;
import com.syledor.tapatalkpro.directory.notification.NotificationBaseFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.directory.DirectoryServer;

/** NOTIFY: the notifications tab (you, subscriptions) of the signed-in account, and a forum's alerts. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private DirectoryServer directory;
    private AccountEntryActivity activity;

    @Before
    public void start() throws Exception {
        // The reset comes before the session is written, so the sign-in lands in this test's fresh
        // UserSession.
        FreshInstall.reset();
        directory = DirectoryServer.shared();
        UserSession.getInstance(RuntimeEnvironment.getApplication())
                .saveUserInfo(new JSONObject("{\"au_id\":1001,\"token\":\"tok-alice\",\"username\":\"alice\"}"));
    }

    @After
    public void stop() {
        directory.stop();
    }

    /**
     * Notifications can only open threads of forums in the local list. Passing false leaves the
     * list empty, which is what the cannot-open test relies on.
     */
    private void openTab(boolean withForums) throws Exception {
        ForumManager.clearAllForums(RuntimeEnvironment.getApplication());
        if (withForums) {
            ForumManager.addForum(RuntimeEnvironment.getApplication(), TapatalkForum.getForum(directory.data.forumById("201")));
        }
        Intent intent = new Intent().putExtra(AccountEntryActivity.EXTRA_TAB, AccountEntryActivity.TAB_NOTIFICATIONS);
        activity = Robolectric.buildActivity(AccountEntryActivity.class, intent).setup().visible().get();
    }

    /** The list of the page (0 you, 1 subscriptions), once it shows rows. */
    private ListView page(int page) throws Exception {
        Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("tab2");
        // Pages are found by the tag a fragment pager adapter gives them, made from the pager's id
        // and the page index. The tag is polled because the pager creates pages lazily.
        Screens.idleUntil(() -> tab.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.notificationtab_pager + ":" + page) != null, 10000);
        ListView list = ((NotificationBaseFragment) tab.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.notificationtab_pager + ":" + page)).listView;
        // The wait is not over until the adapter has items and the list has drawn child rows,
        // since tests click getChildAt directly.
        Screens.idleUntil(() -> list.getAdapter() != null && adapter(list).getCount() > 0 && list.getChildCount() > 0, 10000);
        return list;
    }

    private static NotificationAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // The list wraps its adapter when it has header or footer views, so the adapter is
        // unwrapped in that case.
        return (NotificationAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    private static List<String> types(ListView list) {
        List<String> out = new ArrayList<>();
        // Each notification is rendered as type:title. A follow notification has an empty title,
        // giving "follow:".
        for (NotificationData n : adapter(list).notifications) out.add(n.getNotificationType() + ":" + n.getTitle());
        return out;
    }

    private JSONObject seeded(String id) {
        // Reads the directory's live seed, so a change the app sent to the server, such as the
        // unread flag, shows up here. It returns null when no notification has that id.
        JSONArray all = directory.data.seed.optJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) if (id.equals(all.optJSONObject(i).optString("id"))) return all.optJSONObject(i);
        return null;
    }

    @Test
    public void youPageListsTheAccountsNotificationsAndATapOpensTheThreadAndMarksItRead() throws Exception {
        openTab(true);
        ListView you = page(0);
        assertEquals(List.of("quote:Best tomato for a small balcony?", "like:Hot compost in winter", "follow:"), types(you));
        String row = ((TextView) you.getChildAt(0).findViewById(R.id.notificationpoststatus_content)).getText().toString();
        assertTrue(row, row.startsWith("bob") && row.contains("quoted your post") && row.endsWith("Best tomato for a small balcony?"));
        you.getChildAt(0).performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("102", thread.getStringExtra("post_id"));
        assertEquals("201", thread.getStringExtra("forumId"));
        // Tapping the row must also tell the directory to clear unread on notification 701, and
        // that happens asynchronously.
        Screens.idleUntil(() -> !seeded("701").optBoolean("unread"), 10000);
        you.getChildAt(2).performClick(); // carol followed alice: her account profile
        assertEquals("1003", shadowOf(activity).getNextStartedActivity().getStringExtra("intent_data_targetauid"));
    }

    @Test
    public void subscriptionPageListsRepliesAndNewTopicsAndATopicOfTheGroupOpens() throws Exception {
        openTab(true);
        page(0);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.notificationtab_pager)).setCurrentItem(1);
        ListView subs = page(1);
        assertEquals(List.of("sub:Runner beans not flowering", "newtopic:Vegetables"), types(subs));
        // The adapter can hold both items before both rows are laid out, so the drawn row count is
        // awaited too.
        Screens.idleUntil(() -> subs.getChildCount() == 2, 5000);
        TextView newTopics = (TextView) subs.getChildAt(1).findViewById(R.id.notificationsubscription_title);
        assertTrue(newTopics.isShown() && newTopics.getHeight() > 0);
        assertEquals("2 new topics in Vegetables", newTopics.getText().toString());
        android.view.ViewGroup items = (android.view.ViewGroup) subs.getChildAt(1).findViewById(R.id.notificationsubscription_displayitemlayout);
        assertEquals(2, items.getChildCount());
        items.getChildAt(0).performClick();
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("17", thread.getStringExtra("topic_id"));
        // The forum icon on a reply row opens the forum itself, in the sliding-menu activity,
        // rather than the thread.
        subs.getChildAt(0).findViewById(R.id.notificationsubscription_forumicon).performClick();
        Intent forum = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlidingMenuActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals("201", forum.getStringExtra("forumId"));
    }

    /** A room of alice's on the directory, with a message from its other member on the chat server. */
    private void chatRoom(String rid, String type, long created, String from, String text) throws Exception {
        // In the member map, alice gets value 2 in a group room or 1 in a one-to-one room, and the
        // other member gets 0.
        JSONObject members = new JSONObject().put("1001", type.equals("group") ? 2 : 1).put(from, 0);
        // The seed may have no chat_rooms array yet, so it is created the first time a room is
        // added.
        if (directory.data.seed.optJSONArray("chat_rooms") == null) {
            directory.data.seed.put("chat_rooms", new JSONArray());
        }
        directory.data.seed.getJSONArray("chat_rooms").put(new JSONObject().put("rid", rid).put("type", type)
                .put("creator", "1001").put("created", created).put("members", members)
                .put("reports", new JSONArray()).put("deleted", new JSONArray()));
        Map<String, Object> message = new HashMap<>();
        message.put("text", text);
        message.put("type", 0);
        message.put("time", System.currentTimeMillis());
        message.put("user", from);
        // The message goes to the room's Firebase node, separate from the directory record, so the
        // chats page has to combine the two sources.
        FirebaseHelper.getRoomRef(rid, type).child("messages").push().setValue(message);
    }

    @Test
    public void chatsPageListsTheAccountsRoomsWithTheirLastMessagesAndATapOpensEach() throws Exception {
        // The chat manager is released again before the rooms are seeded, so whatever it loads
        // afterwards includes them.
        ChatManager.getInstance(RuntimeEnvironment.getApplication()).release();
        chatRoom("0-1001-1003", "1to1", 1765000000, "1003", "Seedlings are ready");
        chatRoom("group-1001-7", "group", 1765000100, "1004", "Watering rota on Sunday");
        openTab(false);
        page(0);
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.notificationtab_pager)).setCurrentItem(2);
        ListView chats = page(2);
        Screens.idleUntil(() -> chats.getChildCount() == 2, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            chats.getChildAt(i).performClick();
            Intent room = shadowOf(activity).getNextStartedActivity();
            assertEquals(ChatRoomChatActivity.class.getName(), room.getComponent().getClassName());
            // Each row's shown sender and text are paired with the room id its tap opened.
            // containsAll ignores order, since the rows need not be sorted.
            rows.add(((TextView) chats.getChildAt(i).findViewById(R.id.notificationmessage_username)).getText() + ": "
                    + ((TextView) chats.getChildAt(i).findViewById(R.id.notificationmessage_content)).getText()
                    + " -> " + ((BThreadBean) room.getSerializableExtra("bthread")).getRid());
        }
        assertTrue(rows.toString(), rows.containsAll(List.of("carol: Seedlings are ready -> 0-1001-1003",
                "mia: Watering rota on Sunday -> group-1001-7")));
    }

    @Test
    public void aNotificationOfAForumNotInTheListSaysItCannotOpen() throws Exception {
        // With no forums in the local list, the first notification's forum is unknown. The tap
        // must start nothing and show the unavailable message instead.
        openTab(false);
        ListView you = page(0);
        you.getChildAt(0).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.notificationtab_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void forumAlertsListRepliesToTheUsersTopicsAndOpenThePost() throws Exception {
        ForumScreen screen = new ForumScreen();
        try {
            screen.loggedIn(screen.logIn("alice", "garden123"));
            ListView list = new ListView(screen.activity);
            // The adapter loads alerts by itself once created. The null argument is passed as is.
            AlertListAdapter alerts = new AlertListAdapter(screen.activity, null, list);
            Screens.idleUntil(() -> alerts.getCount() > 0, 10000);
            assertEquals(1, alerts.totalItems);
            View row = alerts.getView(0, null, list);
            assertEquals("bob replied to Best tomato for a small balcony?",
                    ((TextView) row.findViewById(R.id.alert_message)).getText().toString());
            row.performClick();
            Intent thread = shadowOf(screen.activity).getNextStartedActivity();
            assertEquals(ThreadActivity.class.getName(), thread.getComponent().getClassName());
            assertEquals("102", thread.getStringExtra("post_id"));
            assertTrue(thread.getSerializableExtra("forumStatus") != null);
        } finally {
            // There is no @After for this screen, so it is stopped here even when an assertion
            // fails.
            screen.stop();
        }
    }
}
