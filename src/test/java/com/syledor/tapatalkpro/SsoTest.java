/*
 * Robolectric tests of single sign-on for a followed forum. Before each test, a shared
 * DirectoryServer and a ForumServer on port 0 are started and the directory's forums are handed to
 * pointForums. A signed-in account (au_id 1001, token tok-alice) is saved into UserSession, and an
 * SsoListener is registered that records the last forum and status. runSso queues a forum through
 * SsoProcessor, drives the SsoTaskService it asks to start, and idles the main looper until the
 * listener fires. The tests then check the forum's login state, its SSO status and what the
 * directory stores for the account.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.sso.ErrorStatus;
import com.syledor.tapatalkpro.forum.sso.SsoListener;
import com.syledor.tapatalkpro.forum.sso.SsoProcessor;
import com.syledor.tapatalkpro.forum.sso.SsoTaskService;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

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

/** FORUM-CORE: single sign-on of a followed forum with the Tapatalk ID (SsoProcessor through SsoTaskService). */
@RunWith(RobolectricTestRunner.class)
public class SsoTest {

    private DirectoryServer directory;
    private ForumServer forumServer;
    /**
     * Written by the listener when a forum finishes and read by the idleUntil conditions. Both
     * stay null until then.
     */
    private TapatalkForum processed;
    private ForumStatus processedStatus;
    private SsoListener listener;

    @Before
    public void start() throws Exception {
        directory = DirectoryServer.shared();
        forumServer = ForumServer.start(0);
        forumServer.pointForums(directory.data.forums);
        // This account is what the sign-in uses; the first test expects forum 201 to hold a user
        // for its email.
        UserSession.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo(new JSONObject(
                "{\"au_id\":1001,\"token\":\"tok-alice\",\"username\":\"alice\",\"email\":\"alice@example.com\",\"email_confirmed\":true}"));
        listener = new SsoListener() {
            @Override
            public void onForumProcessed(TapatalkForum tapatalkForum, ForumStatus status) {
                processed = tapatalkForum;
                processedStatus = status;
            }

            @Override
            public void onQueueFinished() {
            }
        };
        // SsoProcessor is a process-wide instance, so the listener is removed after each test.
        // Without that, listeners from earlier tests would stay registered and write into old test
        // objects.
        SsoProcessor.getInstance().addListener(listener);
    }

    @After
    public void stop() {
        SsoProcessor.getInstance().removeListener(listener);
        forumServer.stop();
        directory.stop();
    }

    /** Queues the forum the way the app does and runs the service it starts. */
    private void runSso(TapatalkForum forum) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Under Robolectric a started service is only recorded on the shadow application, not run.
        // The test takes the recorded intent, checks it targets SsoTaskService, and drives the
        // service through create and startCommand itself.
        SsoProcessor.startSsoService(app, forum, false, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SsoTaskService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and startId 1, as for a first plain start.
        Robolectric.buildService(SsoTaskService.class, started).create().startCommand(0, 1);
        // Up to 10 s for onForumProcessed. processed is set even when the status is null, as the
        // ISSUE_SSO test shows.
        Screens.idleUntil(() -> processed != null, 10000);
    }

    @Test
    public void forumWithAUserForTheEmailIsSignedInAndFollowed() throws Exception {
        TapatalkForum garden = TapatalkForum.getForum(directory.data.forumById("201"));
        runSso(garden);

        assertNotNull(processedStatus);
        assertTrue(processedStatus.isLogin());
        assertTrue(processedStatus.isSsoSign());
        assertEquals("alice", processed.getUserName());
        assertEquals("1", processed.getUserId());
        assertEquals(ErrorStatus.SSO_SUCCESS_MEMBER, processed.getSsoStatus());
        assertNotNull(ForumManager.lookupForumById(RuntimeEnvironment.getApplication(), 201));
        // the sign-in is reported to the directory, which now lists the forum user
        Screens.idleUntil(() -> followingOf("201") != null, 10000);
        // The following entry carries the forum's own user id 1, not the directory account id
        // 1001.
        assertEquals("1", followingOf("201").optString("uid"));
    }

    @Test
    public void signedInForumOpensSignedInAgain() throws Exception {
        runSso(TapatalkForum.getForum(directory.data.forumById("201")));
        // A plain Activity hosts the call so the intent openTapatalkForum starts can be read from
        // its shadow and built by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ForumManager.lookupForumById(host, 201).openTapatalkForum(host);
        SlidingMenuActivity forum = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // defaultFragment being set marks the forum screen as loaded; only then is its forumStatus
        // checked.
        Screens.idleUntil(() -> forum.defaultFragment != null, 10000);
        assertTrue(forum.forumStatus.isLogin());
        assertEquals("alice", forum.forumStatus.getCurrentUserName());
    }

    @Test
    public void forumThatDoesNotRegisterThroughTapatalkIdEndsAsAnSsoIssue() throws Exception {
        TapatalkForum bikes = TapatalkForum.getForum(directory.data.forumById("202"));
        runSso(bikes);

        // A failed sign-in still reports the forum, but with a null status, so only processed is
        // set.
        assertNull(processedStatus);
        assertEquals(ErrorStatus.ISSUE_SSO, processed.getSsoStatus());
    }

    /**
     * Fetches the directory's account for au_id 1001 and token tok-alice and returns the
     * followings entry whose fid matches. It returns null when the array is missing or has no
     * match. The directory updates this after sign-in, so callers poll it.
     */
    private JSONObject followingOf(String fid) {
        JSONObject account = directory.data.accountByToken("1001", "tok-alice");
        JSONArray followings = account.optJSONArray("followings");
        for (int i = 0; followings != null && i < followings.length(); i++) {
            if (fid.equals(followings.optJSONObject(i).optString("fid"))) {
                return followings.optJSONObject(i);
            }
        }
        return null;
    }
}
