/*
 * Runs ActionState calls against a local forum server started fresh for each test, reached through
 * a TapatalkForum with id 201 and the server's garden URL. send() issues one call, polls the main
 * looper until the callback has stored the reply, checks it succeeded and hands back the decoded
 * map, while ForumStatus.cookies shows what the engine keeps between calls. The login test must go
 * in order: config, a refused login, a refused guest action, a good login, then the same action
 * carrying the session cookie.
 */
package com.syledor.tapatalkpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syledor.tapatalkpro.adapter.ResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.EngineResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.directory.DirectoryServer;
import standin.forum.ForumServer;

/** ActionState against the forum stand-in: the forum's config, then a wrong and a right login. */
@RunWith(RobolectricTestRunner.class)
public class ActionStateTest {

    private ForumServer server;
    private ForumStatus status;
    private final List<EngineResponse> replies = new ArrayList<EngineResponse>();
    private ActionState engine;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so no test sees another test's server.
        server = ForumServer.start(0);
        TapatalkForum forum = new TapatalkForum();
        forum.setId(201);
        forum.setName("Garden Growers");
        forum.setUrl(server.forumUrl("garden"));
        status = new ForumStatus(RuntimeEnvironment.getApplication());
        status.tapatalkForum = forum;
        engine = new ActionState(new ResponseCallback() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                // Replies must arrive on the main thread; a failure here is thrown while send()
                // idles the main looper, so it fails the calling test.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                replies.add(response);
            }

            @Override
            public void setRefreshing(boolean b) {
            }

            @Override
            public boolean isRefreshing() {
                return false;
            }
        }, status, RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HashMap send(String method, Object... params) throws InterruptedException {
        replies.clear();
        engine.execute(method, Arrays.asList(params));
        // Up to 1000 rounds of 10 ms, about 10 s; each round idles the main looper, where the
        // reply is delivered.
        for (int i = 0; i < 1000 && replies.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Throws IndexOutOfBoundsException if no reply came within those rounds.
        EngineResponse reply = replies.get(0);
        assertEquals(method, reply.getMethod());
        // The reply's error message becomes the failure text when the call did not succeed.
        assertTrue(String.valueOf(reply.getErrorMessage()), reply.isSuccess());
        return (HashMap) reply.getResponse();
    }

    @Test
    public void configThenWrongAndRightLogin() throws Exception {
        HashMap config = send("get_config");
        assertEquals("pb31_4.9.7", config.get("version"));
        assertEquals(Boolean.TRUE, config.get("guest_okay"));

        // The user name and password are passed as byte arrays.
        HashMap refused = send("login", "alice".getBytes(), "wrong".getBytes(), false, "1");
        assertEquals(Boolean.FALSE, refused.get("result"));
        assertEquals("The user name or password you entered is incorrect.",
                new String((byte[]) refused.get("result_text"), "UTF-8"));
        assertFalse(status.cookies.containsKey("forum_session"));

        // Still a guest after the refused login, so mark_all_as_read is refused.
        HashMap guest = send("mark_all_as_read");
        assertEquals(Boolean.FALSE, guest.get("result"));

        HashMap loggedIn = send("login", "alice".getBytes(), "garden123".getBytes(), false, "1");
        assertEquals(Boolean.TRUE, loggedIn.get("result"));
        assertEquals("alice", new String((byte[]) loggedIn.get("username"), "UTF-8"));
        assertEquals("2", ((Object[]) loggedIn.get("usergroup_id"))[0]);
        // The good login stores the forum_session cookie in status.cookies, which the next call
        // depends on.
        assertNotNull(status.cookies.get("forum_session"));

        // the session cookie goes along with the next call
        assertEquals(Boolean.TRUE, send("mark_all_as_read", "1").get("result"));
        assertTrue(engine.hasRetried());
    }

    @Test
    public void directoryListsTheStandInForums() throws Exception {
        DirectoryServer directory = DirectoryServer.start(0);
        try {
            // After pointForums, the directory's entry for forum 201 must carry this server's
            // garden URL.
            server.pointForums(directory.data.forums);
            assertEquals(server.forumUrl("garden"), directory.data.forumById("201").optString("url"));
        } finally {
            directory.stop();
        }
    }
}
