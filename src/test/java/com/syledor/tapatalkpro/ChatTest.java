/*
 * Drives the chat screens end to end under Robolectric against a local directory server that is
 * started once for the class. The tests both prime that server's account and seed JSON and read it
 * back to check what reached the server. Before each test, signIn resets the install, stores
 * alice's session and stores a function config that turns chat and invites on. Most tests then go
 * through openChatWithBob to reach the one-to-one room "0-1001-1002". Helpers lay out lists by
 * hand to find rows, open long-press menus and pick actions by their label, and look up rooms and
 * account settings in the server's data. Every wait passes a condition and a time limit to
 * Screens.idleUntil.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BUser;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.adapter.directory.EntryProfileItem;
import com.syledor.tapatalkpro.adapter.directory.MessageItem;
import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.chat.ChatRoomDetailActivity;
import com.syledor.tapatalkpro.chat.ChatSearchUserActivity;
import com.syledor.tapatalkpro.chat.ChatSettingsFragment;
import com.syledor.tapatalkpro.chat.plugin.FirebaseHelper;
import com.syledor.tapatalkpro.settings.SettingsActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.directory.DirectoryServer;

/** CHAT: as alice (1001) with chat switched on, against the directory and chat server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static DirectoryServer directory;

    @BeforeClass
    public static void startDirectory() throws Exception {
        // The returned server is kept only so that stopDirectory can shut it down and the tests
        // can reach its data and baseUrl().
        directory = DirectoryServer.start(0);
        // Account 0 gets two followed users, bob (1002) and carol (1003). The user search and the
        // invite list draw from these, so the invite step expects exactly two rows and the
        // resulting group expects three members.
        directory.data.accounts.getJSONObject(0).put("following_users", new JSONArray()
                .put(new JSONObject().put("au_id", "1002").put("fid", "0").put("username", "bob"))
                .put(new JSONObject().put("au_id", "1003").put("fid", "0").put("username", "carol")));
    }

    @AfterClass
    public static void stopDirectory() {
        // Runs once after all tests, so the same server and its changed data span the whole class.
        directory.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Runs first so that the session and config written next are not wiped.
        FreshInstall.reset();
        // The au_id 1001 and bob's 1002 both appear in the room id 0-1001-1002 that the tests
        // assert.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new JSONObject()
                .put("au_id", 1001).put("username", "alice").put("token", "tok-alice"));
        // commit() writes synchronously, so the config is in place before any activity reads it.
        // chatStaysOffWhenFunctionConfigSaysSo overwrites this value with tt_chat set to 0, and
        // the last test removes it so that the sync stores a fresh one.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString(FunctionConfig.KEY, "{\"tt_chat\":1,\"tt_chat_invite\":1}").commit();
    }

    /** From the new-chat screen (fab_new_chat): among the users alice follows, "bo" finds bob; his room. */
    private ChatRoomChatActivity openChatWithBob() throws Exception {
        // setup().visible() creates, starts and resumes the activity and attaches it to a window,
        // so its views can be measured and clicked.
        ChatSearchUserActivity search = Robolectric.buildActivity(ChatSearchUserActivity.class, new Intent()).setup().visible().get();
        RecyclerView users = (RecyclerView) search.findViewById(R.id.chat_search_user_list);
        // Waiting for carol first proves the full follow list has loaded. Without this wait, the
        // check after filtering could pass before any row ever existed.
        Screens.idleUntil(() -> userRow(users, "carol") != null, 5000);
        ((EditText) search.findViewById(R.id.chat_search_user_input)).setText("bo");
        // carol's row disappearing is the sign that the "bo" filter has been applied, leaving
        // bob's row.
        Screens.idleUntil(() -> userRow(users, "carol") == null, 5000);
        userRow(users, "bob").performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // that follows still receives it.
        Screens.idleUntil(() -> shadowOf(search).peekNextStartedActivity() != null, 5000);
        Intent room = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatRoomChatActivity.class.getName(), room.getComponent().getClassName());
        // The room's id is carried in the intent's "bthread" extra as a BThreadBean.
        assertEquals("0-1001-1002", ((BThreadBean) room.getSerializableExtra("bthread")).getRid());
        ChatRoomChatActivity chat = Robolectric.buildActivity(ChatRoomChatActivity.class, room).setup().visible().get();
        // Returns only once the chat manager is logged in and no longer syncing threads, so later
        // sends and reads see a loaded room.
        Screens.idleUntil(() -> ChatManager.getInstance(chat).getLoggedIn() && !ChatManager.getInstance(chat).getThreadSyncing(), 5000);
        return chat;
    }

    /**
     * A RecyclerView has no child rows until it is laid out, so this measures it with zero
     * (unspecified) specs and lays it out at 480x800 on every call. It returns the content view of
     * the first row whose username text equals name exactly, or null. Rows that fall outside the
     * 800-pixel area are never found.
     */
    private static View userRow(RecyclerView users, String name) {
        users.measure(0, 0);
        users.layout(0, 0, 480, 800);
        for (int i = 0; i < users.getChildCount(); i++) {
            TextView text = (TextView) users.getChildAt(i).findViewById(R.id.chat_search_item_ttv_username);
            if (text != null && name.equals(text.getText().toString())) {
                return users.getChildAt(i).findViewById(R.id.chat_search_item_content);
            }
        }
        return null;
    }

    /**
     * Returns the first message with a delivered value of 0, an entity id and a message whose type
     * matches the requested one. layoutType 2 matches type 2, and any other value matches type 0,
     * so find(chat, 0) yields the first text message and find(chat, 2) the first image message.
     */
    private static MessageItem find(ChatRoomChatActivity chat, int layoutType) {
        for (MessageItem item : chat.messageAdapter.getMessages()) {
            if (item.getDelivered() == 0 && item.entityId != null && item.getMessage() != null
                    && item.getMessage().getTypeSafely() == (layoutType == 2 ? 2 : 0)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void chatLoginRoomsAndMessages() throws Exception {
        ChatRoomChatActivity chat = openChatWithBob();
        // The account's rooms after the sign-in sync: the new room, named after bob.
        assertTrue(ChatManager.getInstance(chat).getLoggedIn());
        // The stored thread for the new room must carry bob's name.
        assertEquals("bob", DaoCore.a(com.braunster.chatsdk.dao.BThread.class, (Object) "0-1001-1002").getName());

        // Bob's side listens to the room on the chat server.
        final List<String> bobReceived = new ArrayList<>();
        // Both lists are filled by the listener as the chat server reports changes, and they are
        // checked after the later waits.
        final List<String> bobRemoved = new ArrayList<>();
        // Listens on the "messages" child of the room's "1to1" reference. onChildAdded records
        // each message's "text" field, and onChildRemoved records the removed message's key, which
        // is later compared with the image message's entity id.
        FirebaseHelper.getRoomRef("0-1001-1002", "1to1").child("messages").addChildEventListener(new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String p) { bobReceived.add((String) s.child("text").getValue()); }
            public void onChildChanged(DataSnapshot s, String p) { }
            public void onChildRemoved(DataSnapshot s) { bobRemoved.add(s.getKey()); }
            public void onChildMoved(DataSnapshot s, String p) { }
            public void onCancelled(FirebaseError e) { }
        });

        // Text and an emoji picked from the room's emoji keyboard.
        EditText input = (EditText) chat.findViewById(R.id.chat_message_input);
        // The trailing space and the cursor placed at the end put the emoji after the text, giving
        // "Hello bob [emoticon_smile]".
        input.setText("Hello bob ");
        input.setSelection(input.length());
        chat.findViewById(R.id.chat_emoji_button).performClick();
        ViewPager pager = (ViewPager) chat.findViewById(R.id.chat_emoji_pager);
        // The pager builds its page views only after it is measured and laid out. The loop then
        // keeps the last page whose grid has items.
        pager.setCurrentItem(1);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 200);
        GridView grid = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView page = (GridView) pager.getChildAt(i).findViewById(R.id.emoticons_grid);
            grid = page.getAdapter().getCount() > 0 ? page : grid;
        }
        // Clicks the first emoji of that grid, which inserts its code [emoticon_smile] at the
        // cursor.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item).performClick();
        chat.findViewById(R.id.chat_send_button).performClick();
        Screens.idleUntil(() -> find(chat, 0) != null, 5000);
        assertEquals("Hello bob [emoticon_smile]", find(chat, 0).text);
        assertTrue(bobReceived.contains("Hello bob [emoticon_smile]"));
        // the room draws the emoji's code as its image (an object character in the shown text)
        Screens.idleUntil(() -> Screens.visibleTexts(chat.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.endsWith(": Hello bob \uFFFC")), 5000);
        // After a message has been sent, the manager lists at least one visible thread.
        assertTrue(ChatManager.getInstance(chat).getVisibleThreads().size() > 0);

        // Send an image picked from the gallery: an image message with the uploaded address (a second
        // after the text, as the room's last message time is in whole seconds).
        Thread.sleep(1000);
        // A real 8x8 PNG written with ImageIO, so the picked file can be decoded and uploaded.
        File png = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        // Clicks menu item 21. The activity it starts is then answered with RESULT_OK and the
        // PNG's file Uri, as a picker would answer.
        shadowOf(chat).clickMenuItem(21);
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Allows a longer limit because the file is uploaded before the image message appears.
        Screens.idleUntil(() -> find(chat, 2) != null, 10000);
        MessageItem image = find(chat, 2);
        String uploaded = image.getMessage().getText();
        // The image message's text is the uploaded file's address, which must lie under baseUrl()
        // + "/chat_files/". The address itself is the assertion's failure message.
        assertTrue(uploaded, uploaded.startsWith(directory.baseUrl() + "/chat_files/"));
        assertTrue(bobReceived.contains(uploaded));
        // Opened again, the room's row shows the image loaded from its address (the row the list shows: a second
        // view of the same address, loading at once, may have its load cancelled by the image loader).
        ChatRoomChatActivity again = Robolectric.buildActivity(ChatRoomChatActivity.class, chat.getIntent()).setup().visible().get();
        // A second instance of the same room, built from the first instance's intent.
        ListView messages = (ListView) again.findViewById(R.id.chat_message_list);
        // The index of the image message in the new instance's adapter, which is used as a list
        // position.
        int row = again.messageAdapter.getMessages().indexOf(find(again, 2));
        // The on-screen child is found by subtracting the first visible position. Only a
        // BitmapDrawable whose getCreatedFromResId() is -1 counts, meaning it was decoded from
        // data rather than loaded from a drawable resource.
        Screens.idleUntil(() -> {
            View shown = messages.getChildAt(row - messages.getFirstVisiblePosition());
            android.graphics.drawable.Drawable drawn = shown == null ? null : ((ImageView) shown.findViewById(R.id.send_Image)).getDrawable();
            return drawn instanceof BitmapDrawable && shadowOf(drawn).getCreatedFromResId() == -1;
        }, 10000);

        // Signed in anew, the chat sees the room up to date: its earlier message is not read in again as new.
        String hello = find(chat, 0).entityId;
        // Clears the recorded broadcasts so that only those sent by the fresh login below are
        // checked.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        // release() followed by login(false, null) repeats the sign-in sync against the same room.
        ChatManager.getInstance(chat).release();
        ChatManager.getInstance(chat).login(false, null);
        // The room appearing among the loaded room ids marks the end of that sync.
        Screens.idleUntil(() -> ChatManager.getInstance(chat).getLoadedRoomIds().contains("0-1001-1002"), 5000);
        // No broadcast may carry the earlier text message's id as "messageid", meaning that
        // message was not announced again.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse(hello.equals(sent.getStringExtra("messageid")));
        }

        // Delete it through its long-press menu: it leaves the room.
        messageAction(chat, image, R.id.send_Image, R.string.delete_reason_dialog_title);
        // The deleted item must be gone from the adapter right after the menu action.
        assertTrue(!chat.messageAdapter.getMessages().contains(image));
        // The stored message for the deleted entity id must be gone.
        assertEquals(null, DaoCore.a(BMessage.class, (Object) image.entityId));
        // The server records the deletion by adding the entity id to the room's "deleted" array.
        Screens.idleUntil(() -> room("0-1001-1002").optJSONArray("deleted").toString().contains(image.entityId), 5000);
        // It leaves the room on the chat server too (bob sees it go), so the next sync leaves it gone.
        assertTrue(bobRemoved.contains(image.entityId));
        ChatManager manager = ChatManager.getInstance(chat);
        // The count before syncing. When the count grows, the sync is taken to have run, and the
        // deleted message must still be absent afterwards.
        int synced = manager.getLoadedRoomIds().size();
        manager.syncThreads();
        Screens.idleUntil(() -> manager.getLoadedRoomIds().size() > synced, 5000);
        assertEquals(null, DaoCore.a(BMessage.class, (Object) image.entityId));
    }

    @Test
    public void readCopyShareAndReport() throws Exception {
        ChatRoomChatActivity chat = openChatWithBob();
        // Bob writes in the room on the chat server: it shows in alice's room.
        Map<String, Object> values = new HashMap<>();
        values.put("text", "Hi alice");
        values.put("type", 0);
        values.put("time", System.currentTimeMillis());
        values.put("user", "1002");
        values.put("name", "bob");
        // push() adds the message under a new unique key in the room's "messages" node, so alice's
        // listener sees it as added.
        FirebaseHelper.getRoomRef("0-1001-1002", "1to1").child("messages").push().setValue(values);
        Screens.idleUntil(() -> fromBob(chat) != null, 5000);
        MessageItem hi = fromBob(chat);
        assertEquals("Hi alice", hi.text);

        // "Copy text" must put exactly the message text on the primary clip.
        messageAction(chat, hi, R.id.rec_msg_content, R.string.copy_text);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hi alice", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Share starts a chooser, and the inner intent under EXTRA_INTENT carries the text as
        // EXTRA_TEXT.
        messageAction(chat, hi, R.id.rec_msg_content, R.string.share);
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals("Hi alice", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Reporting is checked on the server, where the message's entity id must appear in the
        // room's "reports" array.
        messageAction(chat, hi, R.id.rec_msg_content, R.string.report_dialog_title);
        Screens.idleUntil(() -> room("0-1001-1002").optJSONArray("reports").toString().contains(hi.entityId), 5000);
    }

    /**
     * Returns the first message whose sender entity id is "1002", or null while none has arrived.
     */
    private static MessageItem fromBob(ChatRoomChatActivity chat) {
        for (MessageItem item : chat.messageAdapter.getMessages()) {
            if ("1002".equals(item.getSenderEntityId())) {
                return item;
            }
        }
        return null;
    }

    /** Long-presses the message's view and picks the action of that label in its menu. */
    private static void messageAction(ChatRoomChatActivity chat, MessageItem item, int viewId, int label) {
        // Builds a fresh row view through the list's adapter at the item's index rather than using
        // an on-screen child, so the row does not need to be scrolled into view. The given view
        // inside that row is long-pressed, and the label is then picked in the menu that opens.
        ListView list = (ListView) chat.findViewById(R.id.chat_message_list);
        View row = list.getAdapter().getView(chat.messageAdapter.getMessages().indexOf(item), null, list);
        row.findViewById(viewId).performLongClick();
        pick(chat, label);
    }

    /** Picks the action of that label in the latest menu dialog. */
    private static void pick(Context context, int label) {
        // Works on the most recent dialog, so it must run right after the long press or menu click
        // that opened it. The label's position is passed as both the position and the id.
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialoglist);
        int i = indexOf(actions.getAdapter(), context.getString(label));
        actions.performItemClick(actions.getChildAt(i), i, i);
    }

    /**
     * Compares the string form of each adapter item with the text. A missing label throws an
     * AssertionError naming the text, so an absent action fails the test at this point.
     */
    private static int indexOf(ListAdapter adapter, String text) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(String.valueOf(adapter.getItem(i)))) {
                return i;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The room's details as its menu opens them. */
    private ChatRoomDetailActivity details(ChatRoomChatActivity chat) throws Exception {
        // Clicks menu item 22, then builds the details activity from the intent that click
        // started.
        shadowOf(chat).clickMenuItem(22);
        ChatRoomDetailActivity detail = Robolectric.buildActivity(ChatRoomDetailActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().visible().get();
        return detail;
    }

    /**
     * Only BUser items are collected, so rows of any other kind never count toward the member
     * sizes the tests check.
     */
    private static List<String> memberNames(ChatRoomDetailActivity detail) {
        ListView list = (ListView) detail.findViewById(R.id.participates_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BUser) {
                names.add(((BUser) item).getName());
            }
        }
        return names;
    }

    @Test
    public void roomDetailsInviteAndMute() throws Exception {
        ChatRoomChatActivity chat = openChatWithBob();
        ChatRoomDetailActivity detail = details(chat);
        // Waits until both members are listed before the rows are used.
        Screens.idleUntil(() -> memberNames(detail).contains("bob") && memberNames(detail).contains("alice"), 5000);

        // Mute the room: stored here and in the account's settings on the directory.
        ListView list = (ListView) detail.findViewById(R.id.participates_list);
        // Row 0's view holds the notification checkbox. After one click, the preference
        // "mute_room_0-1001-1002" must read false. Its default is true, so a missing key fails the
        // check.
        CheckBox notify = (CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chat_noti_chectbox);
        notify.performClick();
        assertFalse(AppPrefs.getPrefs(detail).getBoolean("mute_room_0-1001-1002", true));
        // The same change must reach alice's account settings on the server, with the value "1".
        Screens.idleUntil(() -> "1".equals(settingOf("1001", "mute_room_0-1001-1002")), 5000);

        // Invite: pick bob and carol among the users alice follows: a room of three.
        shadowOf(detail).clickMenuItem(11);
        // Runs the main looper's queued work so that the screen opened by menu item 11 is in place
        // before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView people = (ListView) detail.findViewById(R.id.listview);
        // Ready once the list has no footer and exactly two rows: bob and carol, the two users
        // alice follows.
        Screens.idleUntil(() -> people.getFooterViewsCount() == 0 && people.getAdapter().getCount() == 2, 5000);
        for (int i = 0; i < 2; i++) {
            // Clicks the follow toggle in each of the two rows to select both users.
            people.getAdapter().getView(i, null, people).findViewById(R.id.person_item_follow).performClick();
        }
        // Clicks menu item 563. The activity it starts is the new group room, built next.
        shadowOf(detail).clickMenuItem(563);
        Screens.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null, 5000);
        ChatRoomChatActivity group = Robolectric.buildActivity(ChatRoomChatActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        // Inviting from a one-to-one room yields a separate room of type "group" with its own rid.
        assertEquals("group", group.threadBean.getType());
        String rid = group.threadBean.getRid();
        // Waits for the new room's stored role to reach 2 before opening its details.
        Screens.idleUntil(() -> DaoCore.a(com.braunster.chatsdk.dao.BThread.class, (Object) rid).getRole() == 2, 5000);
        ChatRoomDetailActivity groupDetail = details(group);
        // Three members: alice plus the two people invited.
        Screens.idleUntil(() -> memberNames(groupDetail).size() == 3, 5000);
        assertTrue(memberNames(groupDetail).contains("carol"));

        // As its owner, make bob a moderator and remove carol: the room on the directory follows.
        memberAction(groupDetail, "bob", R.string.set_moderator);
        // On the server, bob's entry under "members" becomes 1.
        Screens.idleUntil(() -> room(rid).optJSONObject("members").optInt("1002") == 1, 5000);
        memberAction(groupDetail, "carol", R.string.remove_user);
        Screens.idleUntil(() -> !memberNames(groupDetail).contains("carol"), 5000);
        // carol's id 1003 is removed from the server room's members.
        assertFalse(room(rid).optJSONObject("members").has("1003"));
        // A moderator must lose the role before being removed.
        memberAction(groupDetail, "bob", R.string.remove_user);
        // Removing bob while he holds the moderator role only raises the remove_user_first_failed
        // toast.
        Screens.idleUntil(() -> groupDetail.getString(R.string.remove_user_first_failed).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(memberNames(groupDetail).contains("bob"));
    }

    @Test
    public void chatStaysOffWhenFunctionConfigSaysSo() throws Exception {
        // Overrides the config written in signIn, turning chat off for this test only.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().putString(FunctionConfig.KEY, "{\"tt_chat\":0}").commit();
        ChatManager manager = ChatManager.getInstance(RuntimeEnvironment.getApplication());
        manager.login(false, null);
        // Gives the login call time to run on the main looper before the state is checked.
        Screens.runMainLooperFor(500, null);
        assertFalse(manager.getChatEnabled());
        assertFalse(manager.getLoggedIn());
        // The "ttchatopen" preference is read with a default of true, so it must have been written
        // as false.
        assertFalse(AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).getBoolean("ttchatopen", true));
    }

    /** Long-presses the member's row in the room's details and picks the action. */
    private static void memberAction(ChatRoomDetailActivity detail, String name, int label) {
        // Calls the list's long-click listener directly, with a null view, for each row whose
        // BUser name matches. The label is then picked in the latest dialog. With no match, no
        // menu opens here and the pick falls to whatever dialog came last.
        ListView list = (ListView) detail.findViewById(R.id.participates_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BUser && name.equals(((BUser) item).getName())) {
                list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
            }
        }
        pick(detail, label);
    }

    @Test
    public void functionConfigFromTheSyncAndChatSettingsFromTheProfileTab() throws Exception {
        // A fresh install: the launcher's account sync stores the function config the directory sends.
        AppPrefs.getPrefs(RuntimeEnvironment.getApplication()).edit().remove(FunctionConfig.KEY).commit();
        // Opened on the profile tab without being made visible. Its account sync is what fetches
        // and stores the function config removed just above.
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class, new Intent()
                .putExtra(AccountEntryActivity.EXTRA_TAB, AccountEntryActivity.TAB_PROFILE)).setup().get();
        // A non-null config marks the end of the sync.
        Screens.idleUntil(() -> FunctionConfig.getFunctionConfig(entry) != null, 5000);
        ChatRoomChatActivity chat = openChatWithBob();
        // Menu item 11 must be present, which shows that the synced config kept invites on.
        assertTrue(shadowOf(details(chat)).getOptionsMenu().findItem(11) != null); // Invite
        chat.blockUser();
        // Blocking bob is stored in alice's account settings on the server as "block_1002" with
        // the value "1".
        Screens.idleUntil(() -> "1".equals(settingOf("1001", "block_1002")), 5000);

        // The profile tab's Setting row opens the settings, which host the chat settings.
        ListView rows = (ListView) entry.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        // Clicks every row whose item type is Setting, which starts the settings activity taken
        // next.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((EntryProfileItem) rows.getAdapter().getItem(i)).getItemType() == EntryProfileItem.ItemType.Setting) {
                rows.getAdapter().getView(i, null, rows).performClick();
            }
        }
        SettingsActivity host = Robolectric.buildActivity(SettingsActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        // The chat settings fragment is the one in content_frame of the host's framework fragment
        // manager.
        ChatSettingsFragment settings = (ChatSettingsFragment) host.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView preferences = (ListView) settings.getView().findViewById(android.R.id.list);
        // Clicking preference 0 must turn "chat_profile_enabled" off. It is read with a default of
        // true, so a missing key fails the check.
        preferences.performItemClick(null, 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("chat_profile_enabled", true));

        // Clicking preference 1 replaces content_frame through the support fragment manager.
        // Idling the looper lets that change take effect before the blocked-user list is looked
        // up.
        preferences.performItemClick(null, 1, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView blocked = (ListView) host.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getView().findViewById(R.id.participates_list);
        // The blocked list's first entry must be bob, the user blocked earlier in this test.
        Screens.idleUntil(() -> blocked.getAdapter().getCount() > 0 && "bob".equals(((BUser) blocked.getAdapter().getItem(0)).getName()), 5000);
    }

    /**
     * Searches the server's seed "chat_rooms" array for the entry whose "rid" equals rid, and
     * returns null when there is none.
     */
    private static JSONObject room(String rid) {
        JSONArray rooms = directory.data.seed.optJSONArray("chat_rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (rid.equals(rooms.optJSONObject(i).optString("rid"))) {
                return rooms.optJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Finds the account with that au_id and returns the named value from its "settings" object. It
     * returns null when the account, its settings or the setting is missing, so a "1".equals(...)
     * check stays false until the value is written.
     */
    private static String settingOf(String auId, String name) {
        for (int i = 0; i < directory.data.accounts.length(); i++) {
            JSONObject account = directory.data.accounts.optJSONObject(i);
            if (auId.equals(account.optString("au_id"))) {
                JSONObject settings = account.optJSONObject("settings");
                return settings == null ? null : settings.optString(name, null);
            }
        }
        return null;
    }
}
