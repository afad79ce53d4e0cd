/*
 * Sends push messages into the app as broadcasts, runs the intent service they start, and checks
 * the notifications posted, the screens their taps open and what reaches the directory. Each test
 * starts from a fresh install with alice signed in and the directory's first forum (id "201")
 * added as followed. A helper broadcasts a message with the push service's receive action, then
 * finds the service intent the app's receiver started and runs that service by hand, since nothing
 * else starts it in this test environment. Notifications are looked up by the hash code of their
 * tag, which is the id they are posted under.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.android.a.c;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.action.PushRegistration;
import com.syledor.tapatalkpro.action.report.SessionLogger;
import com.syledor.tapatalkpro.activity.GCMIntentService;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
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
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

import standin.directory.DirectoryServer;
import standin.forum.ForumServer;

/** Push: registration with the push service and the directory, pushes shown. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private DirectoryServer directory;
    private Application app;
    /**
     * Records every notification the app posts, keyed by id, so tests can fetch one by tag hash or
     * count them all.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void start() throws Exception {
        FreshInstall.reset();
        directory = DirectoryServer.start(0);
        app = RuntimeEnvironment.getApplication();
        UserSession.getInstance(app).saveUserInfo(new JSONObject("{\"au_id\":1001,\"token\":\"tok-alice\",\"username\":\"alice\"}"));
        // Only a followed forum's pushes are shown, so forum 201 is added here for the push tests
        // to reach.
        ForumManager.addForum(app, TapatalkForum.getForum(directory.data.forums.getJSONObject(0)));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void stop() {
        directory.stop();
    }

    /** Runs the intent service the receiver started, as the system would, for the next broadcast. */
    private void runService(String extra) throws InterruptedException {
        // Polls up to 500 times, each with a short idle and a 10 ms sleep, for a started service
        // intent carrying the given extra; intents without it are dropped.
        Intent started = null;
        for (int i = 0; i < 500 && started == null; i++) {
            // The condition is true at once, so this call is bounded at 100 ms between polls.
            Screens.idleUntil(() -> true, 100);
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.hasExtra(extra)) started = next;
            Thread.sleep(10);
        }
        // The intent found must target GCMIntentService before it is run.
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // Runs the service's create and one start command with that intent, as the system would.
        Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1);
    }

    /** The push service delivers a message: a broadcast with its extras. */
    private void push(String... pairs) throws InterruptedException {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        // Arguments come in key and value pairs: ("type", "pm") puts extra type=pm.
        for (int i = 0; i < pairs.length; i += 2) message.putExtra(pairs[i], pairs[i + 1]);
        // A message with no fid is sent for forum "201", so most tests need not repeat it.
        app.sendBroadcast(message.hasExtra("fid") ? message : message.putExtra("fid", "201"));
        // Every push carries "type", so that extra marks the service intent this broadcast caused.
        runService("type");
    }

    private Notification waitFor(String tag) throws InterruptedException {
        // A post tag such as "201" + "55" + "pm" becomes id "20155pm".hashCode().
        Screens.idleUntil(() -> notifications.getNotification(tag.hashCode()) != null, 10000);
        return notifications.getNotification(tag.hashCode());
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into the text "null", so a comparison fails instead
        // of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static Intent tap(Notification n) {
        // The intent saved in the notification's content PendingIntent, which is what a tap would
        // start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void registrationSendsTheTokenToTheDirectory() throws Exception {
        // Registration starts a service intent carrying registration_id, which is run like a push.
        PushRegistration.initPush(app);
        runService("registration_id");
        // Whatever c.d returns must be non-empty and must match the reg_id the directory stored.
        String token = c.d(app);
        assertTrue(token.length() > 0);
        Screens.idleUntil(() -> directory.data.seed.optJSONArray("push_registrations") != null
                && directory.data.seed.optJSONArray("push_registrations").length() > 0, 10000);
        JSONArray registrations = directory.data.seed.optJSONArray("push_registrations");
        assertEquals(token, registrations.getJSONObject(0).getString("reg_id"));
        // The au_id was saved as a number but is compared as a string.
        assertEquals("1001", registrations.getJSONObject(0).getString("au_id"));
    }

    @Test
    public void aForumSessionIsReportedOnceInHalfAnHourWithTheUserIdLookedUp() throws Exception {
        // Only this test needs the forum server, so the session can look up alice's user id on
        // forum 201.
        ForumServer forum = ForumServer.start(0);
        forum.pointForums(directory.data.forums);
        ForumStatus status = new ForumStatus(app);
        status.tapatalkForum = TapatalkForum.getForum(directory.data.forums.getJSONObject(0));
        status.tapatalkForum.setUserName("alice");
        new SessionLogger(app, status).startSession(true, false, false);
        // A second session started at once must not add a second record.
        new SessionLogger(app, status).startSession(true, false, false);
        Screens.idleUntil(() -> directory.data.seed.optJSONArray("sessions") != null, 10000);
        // Runs on for 300 ms after the first record appears, so a second report would have time to
        // arrive before counting.
        Screens.runMainLooperFor(300, null);
        forum.stop();
        JSONArray sessions = directory.data.seed.optJSONArray("sessions");
        assertEquals(1, sessions.length());
        JSONObject s = sessions.getJSONObject(0);
        // Expected fields: fid 201, login 1, uid 1 as looked up, username alice, direct_open 1,
        // au_id 1001.
        assertEquals("201|1|1|alice|1|1001", String.join("|", s.getString("fid"), s.getString("login"),
                s.getString("uid"), s.getString("username"), s.getString("direct_open"), s.getString("au_id")));
    }

    @Test
    public void pmAndNewTopicPushesPostNotificationsThatOpenTheirScreens() throws Exception {
        // A pm push gets its own notification, tagged by forum id, message id and "pm", titled
        // "author: title".
        push("type", "pm", "did", "55", "author", "bob", "uid", "7", "title", "Seeds", "content", "Want some?");
        Notification pm = waitFor("201" + "55" + "pm");
        assertEquals("bob: Seeds", title(pm));
        assertEquals(PMContentActivity.class.getName(), tap(pm).getComponent().getClassName());
        assertEquals("55", tap(pm).getStringExtra("did"));

        push("type", "newtopic", "did", "501", "subfid", "11", "author", "carol", "uid", "8", "title", "Tomatoes", "content", "Red ones");
        // A new-topic push is posted under the single "push_all" tag.
        Notification topic = waitFor("push_all");
        assertEquals("carol: Tomatoes", title(topic));
        assertEquals(ThreadActivity.class.getName(), tap(topic).getComponent().getClassName());
        assertEquals("501", ((Topic) tap(topic).getSerializableExtra("topic")).getId());

        // A push of another followed forum is grouped with the first in the one "push_all" notification.
        ForumManager.addForum(app, TapatalkForum.getForum(directory.data.forumById("202")));
        push("type", "newtopic", "fid", "202", "did", "601", "subfid", "21", "author", "dan", "uid", "9", "title", "Brakes", "content", "Squeak");
        // Waits until the group replaces carol's single-topic title, which marks the second push
        // as handled.
        Screens.idleUntil(() -> !title(notifications.getNotification("push_all".hashCode())).startsWith("carol"), 10000);
        Notification group = notifications.getNotification("push_all".hashCode());
        assertEquals("You have 2 updates in Garden Growers, Bike Repair Corner",
                String.valueOf(group.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue(tap(group).getBooleanExtra("open_notification_sub", false));
        assertEquals(AccountEntryActivity.class.getName(), tap(group).getComponent().getClassName());
        // Two notifications in all: the pm one and the one "push_all".
        assertEquals(2, notifications.size());
        // A push of a forum that is not followed is neither shown nor stored, so the group still takes the next.
        push("type", "newtopic", "fid", "999", "did", "701", "subfid", "91", "author", "eve", "uid", "10", "title", "Gears", "content", "Oil");
        // Sent after the push for the unfollowed forum 999, so the count going from 2 to 3 proves
        // that earlier push was not stored.
        push("type", "newtopic", "did", "502", "subfid", "11", "author", "carol", "uid", "8", "title", "Peppers", "content", "Hot");
        // Compares by identity: waits until a new notification object replaces the one captured
        // after the second push.
        Screens.idleUntil(() -> notifications.getNotification("push_all".hashCode()) != group, 10000);
        assertEquals("You have 3 updates in Garden Growers, Bike Repair Corner", String.valueOf(
                notifications.getNotification("push_all".hashCode()).extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Its tap opens the launcher on the notifications tab, at the subscriptions page.
        AccountEntryActivity entry = Robolectric.buildActivity(AccountEntryActivity.class, tap(group)).setup().get();
        // The launcher is built from the group's tap intent; the pager's presence marks the
        // notifications tab as laid out.
        Screens.idleUntil(() -> entry.findViewById(R.id.notificationtab_pager) != null, 5000);
        assertEquals(AccountEntryActivity.TAB_NOTIFICATIONS, entry.currentTab);
        // Page 1 of the notifications pager is the subscriptions page.
        assertEquals(1, ((ViewPager) entry.findViewById(R.id.notificationtab_pager)).getCurrentItem());
    }

    @Test
    public void aForumsPrivateMessagesSwitchedOffPostNoPmPush() throws Exception {
        // The forum's push switches, as the following tab's forum options open them.
        TapatalkForum forum = TapatalkForum.getForum(directory.data.forums.getJSONObject(0));
        // Opens the forum's push settings as the following tab's forum options do, passing the
        // forum and its name.
        Intent open = new Intent(app, AdvanceSettingActivity.class).putExtra("channel", "forum_notification")
                .putExtra("tapatalkforum", forum).putExtra("forum_name", forum.getName());
        AdvanceSettingActivity settings = Robolectric.buildActivity(AdvanceSettingActivity.class, open).setup().get();
        List<CheckBox> switches = new ArrayList<>();
        // Waits until all eight switches are laid out; checkBoxes keeps adding to the same list on
        // every poll.
        Screens.idleUntil(() -> checkBoxes(settings.getWindow().getDecorView(), switches).size() == 8, 10000);
        // Index 1 is the private messages switch, in layout order.
        switches.get(1).performClick(); // "Private messages" off
        // The change must reach the directory as push_settings on alice's account before any push
        // is sent.
        Screens.idleUntil(() -> directory.data.accounts.optJSONObject(0).optJSONArray("push_settings") != null, 10000);

        push("type", "pm", "did", "57", "author", "bob", "uid", "7", "title", "Hi", "content", "There");
        // This topic push is sent after the pm, so its notification appearing means the pm had its
        // turn to post.
        push("type", "newtopic", "did", "503", "subfid", "11", "author", "carol", "uid", "8", "title", "Peas", "content", "Green");
        waitFor("push_all");
        assertEquals(null, notifications.getNotification(("201" + "57" + "pm").hashCode()));
    }

    /**
     * Depth-first search that appends every CheckBox not yet listed, so repeated calls on the same
     * list never add one twice.
     */
    static List<CheckBox> checkBoxes(View view, List<CheckBox> found) {
        if (view instanceof CheckBox && !found.contains(view)) {
            found.add((CheckBox) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            checkBoxes(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void aPushOfAForumWithNotificationsOffPostsNothing() throws Exception {
        // Sets forum 201's all-notifications setting to 0 in the push settings cache, committed
        // synchronously before any push arrives.
        app.getSharedPreferences("pushsetting_remote_cache", 0).edit().putInt("201_all", 0).commit();
        push("type", "pm", "did", "56", "author", "bob", "uid", "7", "title", "Hi", "content", "There");
        push("type", "quote", "did", "501", "pid", "5001", "author", "bob", "uid", "7", "title", "Tomatoes", "content", "q");
        // Runs the main looper for 500 ms, giving both pushes time to post if they were going to.
        Screens.runMainLooperFor(500, null);
        assertEquals(0, notifications.size());
    }
}
