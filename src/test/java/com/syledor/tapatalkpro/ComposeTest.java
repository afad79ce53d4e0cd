/*
 * Exercises composing as signed-in alice on the "garden" forum: new topics with a prefix and
 * emoji, replies with a mention or an image attachment, private messages to known and unknown
 * users, and conversations. Each test gets a fresh ForumScreen, logged in and showing the
 * "Growing" forum, and it is stopped afterwards. Results are checked both on screen and in the
 * forum's seed arrays "topics", "posts", "messages" and "conversations", where the server's writes
 * land. Moves between screens go through next(), which takes the last started intent, checks its
 * target class and builds that activity. send() picks the send menu item and waits for the compose
 * screen to close.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.ForumFragment;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.conversation.ConverSationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.util.ConversationLauncher;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Tried as a new user would: writing topics and replies, private messages, conversations. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {
    private ForumScreen screen;

    @Before
    public void open() throws Exception {
        FreshInstall.reset();
        screen = new ForumScreen();
        // The result of logging in with alice's password is passed to loggedIn.
        screen.loggedIn(screen.logIn("alice", "garden123"));
        // Ready once the forum status reports a login and the list shows a "Growing" row.
        Screens.idleUntil(() -> screen.activity.forumStatus.isLogin() && screen.row("Growing") >= 0, 10000);
    }

    @After
    public void stop() {
        screen.stop();
    }

    /**
     * Returns the index of the first row that is a Forum with that name or a Topic with that
     * title. It returns -1 when nothing matches or when the list has no adapter yet, so it can be
     * polled while a screen is still loading.
     */
    private int find(String title) {
        ListAdapter a = screen.list().getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof Forum && title.equals(((Forum) o).getName())
                    || o instanceof Topic && title.equals(((Topic) o).getTitle())) return i;
        }
        return -1;
    }

    /**
     * Taps Growing, waits for the forum fragment to list Vegetables, opens it and waits until its
     * topic "Runner beans not flowering" is listed.
     */
    private void openVegetables() throws Exception {
        screen.tap("Growing");
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumFragment && find("Vegetables") >= 0, 10000);
        screen.list().performItemClick(null, find("Vegetables"), 0);
        Screens.idleUntil(() -> find("Runner beans not flowering") >= 0, 10000);
    }

    /** Builds the screen the activity started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so consecutive calls see
        // successive starts. A start aimed at another class fails the assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps send on the compose screen and waits for it to close. */
    private static void send(CreateTopicActivity compose) throws Exception {
        // Sends through the send menu item. Finishing is the sign that the post was accepted.
        compose.onOptionsItemSelected(new RoboMenuItem(CreateTopicActivity.MENU_SEND));
        Screens.idleUntil(compose::isFinishing, 10000);
    }

    /**
     * Reads an array from the garden forum's seed data.
     */
    private JSONArray seed(String key) {
        return screen.forum.data.forums.get("garden").seed.optJSONArray(key);
    }

    @Test
    public void newTopicWithPrefixAndEmojiIsListedFirst() throws Exception {
        openVegetables();
        ForumFragment list = (ForumFragment) screen.activity.currentFragment;
        list.onOptionsItemSelected(new RoboMenuItem(ForumFragment.MENU_NEW_TOPIC));
        // Keeps the request intent so that the compose result can be handed back to the forum
        // screen afterwards.
        Intent request = shadowOf(screen.activity).peekNextStartedActivityForResult().intent;
        CreateTopicActivity compose = next(screen.activity, CreateTopicActivity.class);
        // Three prefix entries are expected, and entry 1 is stored as the topic prefix "Question".
        assertEquals(3, compose.prefixSpinner.getCount());
        compose.prefixSpinner.setSelection(1);
        // The trailing space does not reach the listed title: the topic is found later by the
        // exact title "Slugs on my lettuce".
        compose.subjectView.setText("Slugs on my lettuce ");
        compose.bodyView.setText("What keeps them away? ");
        // The cursor at the end makes the emoji append to the body.
        compose.bodyView.setSelection(compose.bodyView.length());
        compose.findViewById(R.id.compose_emoji_button).performClick();
        ViewPager pager = (ViewPager) compose.findViewById(R.id.compose_emoji_pager);
        // As in the chat room, the pager is laid out so its page views exist, and the last page
        // with a non-empty grid is kept.
        pager.setCurrentItem(1);
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(200, android.view.View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 200);
        GridView grid = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView g = (GridView) pager.getChildAt(i).findViewById(R.id.emoticons_grid);
            if (g.getAdapter().getCount() > 0) grid = g;
        }
        // The first emoji makes the stored body "What keeps them away? [emoticon_smile]" and puts
        // "emoticon_smile" first among the recent emoticons.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item).performClick();
        send(compose);
        // Passes the compose screen's result intent back to the forum screen, which then lists the
        // new topic.
        shadowOf(screen.activity).receiveResult(request, Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        Screens.idleUntil(() -> find("Slugs on my lettuce") >= 0, 10000);
        // The new topic must sit directly above "Best tomato for a small balcony?": its index is
        // that topic's index minus one.
        assertEquals(find("Best tomato for a small balcony?") - 1, find("Slugs on my lettuce"));
        assertEquals("Question", seed("topics").optJSONObject(seed("topics").length() - 1).optString("prefix"));
        JSONObject post = seed("posts").optJSONObject(seed("posts").length() - 1);
        assertEquals("What keeps them away? [emoticon_smile]", post.optString("content"));
        assertEquals("emoticon_smile", CreateTopicActivity.getRecentEmoticons().get(0));
    }

    @Test
    public void homeButtonsWriteATopicAndAMessage() throws Exception {
        // The new-topic button on the home fragment opens the compose screen with no forum chosen
        // in advance.
        screen.activity.defaultFragment.getView().findViewById(R.id.fab_new_topic).performClick();
        CreateTopicActivity compose = next(screen.activity, CreateTopicActivity.class);
        // Waits until the forum spinner has entries before sending.
        Screens.idleUntil(() -> compose.forumSpinner.getCount() > 0, 10000);
        compose.subjectView.setText("Frost cloth");
        compose.bodyView.setText("Worth it?");
        send(compose);
        assertEquals("Frost cloth", seed("topics").optJSONObject(seed("topics").length() - 1).optString("title"));
        // The new-message button opens the same compose screen, but with the recipients field
        // shown.
        screen.activity.defaultFragment.getView().findViewById(R.id.fab_new_pm).performClick();
        CreateTopicActivity pm = next(screen.activity, CreateTopicActivity.class);
        assertEquals(android.view.View.VISIBLE, pm.recipientsView.getVisibility());
    }

    /**
     * Shared between reply() and sendReply(): the thread that was opened and the request intent
     * its result goes back to.
     */
    private ThreadActivity thread;
    private Intent request;

    /** Opens the bean topic's thread and its reply screen; sends the reply, and the thread shows 2 posts. */
    private CreateTopicActivity reply() throws Exception {
        // Opens the bean topic's thread, waits for its single post, then starts the reply screen
        // from the reply menu item.
        openVegetables();
        screen.list().performItemClick(null, find("Runner beans not flowering"), 0);
        thread = next(screen.activity, ThreadActivity.class);
        Screens.idleUntil(() -> thread.threadFragment != null && thread.threadFragment.threadAdapter != null
                && thread.threadFragment.threadAdapter.getCount() == 1, 10000);
        thread.threadFragment.onOptionsItemSelected(new RoboMenuItem(ThreadFragment.MENU_REPLY));
        request = shadowOf(thread).peekNextStartedActivityForResult().intent;
        return next(thread, CreateTopicActivity.class);
    }

    private PostData sendReply(CreateTopicActivity compose) throws Exception {
        send(compose);
        shadowOf(thread).receiveResult(request, Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        // Waits until the thread shows two posts, then returns item 1, the new last post.
        Screens.idleUntil(() -> thread.threadFragment.threadAdapter.getCount() == 2, 10000);
        return (PostData) thread.threadFragment.threadAdapter.getItem(1);
    }

    @Test
    public void replyIsTheThreadsLastPost() throws Exception {
        CreateTopicActivity compose = reply();
        // "@b" suggests the members of that name (search_user); picking bob completes the mention
        compose.bodyView.getText().insert(0, "@b");
        // The "@b" prefix must yield exactly one suggestion.
        Screens.idleUntil(() -> compose.bodyView.getAdapter() != null && compose.bodyView.getAdapter().getCount() == 1, 10000);
        // Committing a completion with an empty CompletionInfo turns "@b" into the mention. The
        // appended text then gives "@bob Water less and pinch the tips."
        compose.bodyView.showDropDown();
        compose.bodyView.onCommitCompletion(new android.view.inputmethod.CompletionInfo(0, 0, null));
        compose.bodyView.append("Water less and pinch the tips.");
        PostData last = sendReply(compose);
        assertEquals("alice", last.getRealName());
        assertEquals("@bob Water less and pinch the tips.", last.post_content);
    }

    @Test
    public void imageAttachedToAReplyIsInItsPost() throws Exception {
        CreateTopicActivity compose = reply();
        // Item 0 of the attach dialog must start an ACTION_PICK request.
        compose.findViewById(R.id.compose_attach_button).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(compose.getCacheDir(), "beans.jpg");
        // ISO-8859-1 turns each character into a single byte. The same array is compared with the
        // bytes the server serves later.
        byte[] image = "\u00ff\u00d8 runner beans in flower".getBytes("ISO-8859-1");
        Files.write(photo.toPath(), image);
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // then the image editor (ImageEditor), which saves in place
        Intent edit = shadowOf(compose).getNextStartedActivityForResult().intent;
        // After the pick, an EDIT request follows. Answering it with RESULT_OK and no data leaves
        // the picked file as it is.
        assertEquals("android.intent.action.EDIT", edit.getAction());
        shadowOf(compose).receiveResult(edit, Activity.RESULT_OK, null);
        // The attachment counts once its id has been added to attachmentIds.
        Screens.idleUntil(() -> compose.attachmentIds.size() == 1, 10000);
        assertEquals("Attached: beans.jpg", compose.attachmentsView.getText().toString());
        compose.bodyView.setText("In flower at last.");
        // Reads the new post's first attachment map through Attachment.
        Attachment attachment = new Attachment((HashMap) sendReply(compose).attachments[0]);
        assertEquals("beans.jpg", attachment.getFileName());
        assertEquals("image", attachment.getContentType());
        // the forum keeps the file and serves it at the attachment's address
        try (InputStream in = new URL(attachment.getUrl()).openStream()) {
            // The bytes downloaded from the attachment's URL must equal the bytes written to the
            // picked file.
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    @Test
    public void inboxListsAPmAndOpensIt() throws Exception {
        // Opens the inbox from the menu, and the single seeded message is expected there.
        screen.openMenu("Inbox");
        PMContentActivity inbox = next(screen.activity, PMContentActivity.class);
        Screens.idleUntil(() -> inbox.messages.size() == 1, 10000);
        assertEquals("Spare bean seeds", inbox.messages.get(0).getMsgSubject());
        assertEquals("bob", inbox.messages.get(0).getMsgFrom());
        // Opening the message must add "1" to the seeded message's "read_by" array on the server.
        inbox.listView.performItemClick(null, 0, 0);
        PMContentActivity message = next(inbox, PMContentActivity.class);
        TextView body = (TextView) message.findViewById(R.id.pm_body);
        Screens.idleUntil(() -> body.getText().toString().contains("runner bean seeds"), 10000);
        assertTrue(seed("messages").optJSONObject(0).optJSONArray("read_by").toString().contains("\"1\""));
        // answering it quotes it (get_quote_pm) and sends it back to bob
        message.onOptionsItemSelected(new RoboMenuItem(PMContentActivity.MENU_REPLY));
        // Replying opens the compose screen with the body filled in, starting with the quoted
        // message from bob.
        CreateTopicActivity compose = next(message, CreateTopicActivity.class);
        Screens.idleUntil(() -> compose.bodyView.getText().toString().startsWith("[quote=bob]"), 10000);
        compose.bodyView.append("Yes please!");
        send(compose);
        // The reply is stored as message 1, with the subject prefixed by "Re: " and ["2"] as its
        // recipient ids.
        JSONObject reply = seed("messages").optJSONObject(1);
        assertEquals("Re: Spare bean seeds", reply.optString("subject"));
        assertEquals("[\"2\"]", reply.optJSONArray("to_ids").toString());
    }

    @Test
    public void pmToAnotherUserIsInTheirInbox() throws Exception {
        // Starting a message to mia fills in one recipient, which the server stores as to_ids
        // ["4"].
        ConversationLauncher.startPrivateMessage(screen.activity, screen.activity.forumStatus, "mia");
        CreateTopicActivity compose = next(screen.activity, CreateTopicActivity.class);
        assertEquals(1, compose.recipientsView.getObjects().size());
        compose.subjectView.setText("Seed swap");
        compose.bodyView.setText("Can I bring squash seeds?");
        send(compose);
        JSONObject pm = seed("messages").optJSONObject(1);
        assertEquals("[\"4\"]", pm.optJSONArray("to_ids").toString());
        assertEquals("Can I bring squash seeds?", pm.optString("body"));
    }

    @Test
    public void pmToAnUnknownUserIsRefused() throws Exception {
        // For an unknown name, sending only raises the "no user" toast. The compose screen stays
        // open and "messages" keeps its single seeded entry.
        ConversationLauncher.startPrivateMessage(screen.activity, screen.activity.forumStatus, "nobody");
        CreateTopicActivity compose = next(screen.activity, CreateTopicActivity.class);
        compose.subjectView.setText("Hello");
        compose.bodyView.setText("Anyone there?");
        compose.onOptionsItemSelected(new RoboMenuItem(CreateTopicActivity.MENU_SEND));
        Screens.idleUntil(() -> "There is no user with that name.".equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(!compose.isFinishing());
        assertEquals(1, seed("messages").length());
    }

    @Test
    public void replyInAConversation() throws Exception {
        // The conversation list needs the forum status in its "forumStatus" extra.
        Intent intent = new Intent().putExtra("forumStatus", screen.activity.forumStatus);
        ConverSationActivity list = Robolectric.buildActivity(ConverSationActivity.class, intent).setup().get();
        Screens.idleUntil(() -> list.conversations.size() == 1, 10000);
        assertEquals("Allotment plans", list.conversations.get(0).getConv_subject());
        list.listView.performItemClick(null, 0, 0);
        ConverSationActivity conv = next(list, ConverSationActivity.class);
        Screens.idleUntil(() -> conv.messages.size() == 1, 10000);
        conv.replyInput.setText("Yes, the one by the shed.");
        // The send button posts the reply, and the list then grows to two messages, the last one
        // from alice.
        conv.findViewById(R.id.conversation_reply_send).performClick();
        Screens.idleUntil(() -> conv.messages.size() == 2, 10000);
        assertEquals("alice", conv.messages.get(1).getParticipant().getUserName());
        assertEquals("Yes, the one by the shed.", conv.messages.get(1).getMsg_content());
    }

    @Test
    public void startAConversation() throws Exception {
        // The conversation opens from the compose screen after sending, and the server stores it
        // at index 1 with participants ["1","2"].
        ConversationLauncher.startConversation(screen.activity, "bob", screen.activity.forumStatus);
        CreateTopicActivity compose = next(screen.activity, CreateTopicActivity.class);
        compose.subjectView.setText("Tool share");
        compose.bodyView.setText("Does anyone have a spare rake?");
        send(compose);
        ConverSationActivity conv = next(compose, ConverSationActivity.class);
        Screens.idleUntil(() -> conv.messages.size() == 1, 10000);
        assertEquals("Tool share", conv.conversation.getConv_subject());
        assertEquals("Does anyone have a spare rake?", conv.messages.get(0).getMsg_content());
        assertEquals("[\"1\",\"2\"]", seed("conversations").optJSONObject(1).optJSONArray("participants").toString());
    }
}
