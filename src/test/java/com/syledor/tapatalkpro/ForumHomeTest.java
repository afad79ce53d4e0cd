package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.forum.ForumFragment;
import com.syledor.tapatalkpro.activity.forum.browse.ForumBrowseFragment;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Issue 4, tried as a new user would: open a forum, log in, browse its subforums. */
@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest {
    private ForumScreen screen;

    @Before
    public void open() throws Exception {
        screen = new ForumScreen();
    }

    @After
    public void stop() {
        screen.stop();
    }

    @Test
    public void tappedForumOpensWithItsNameAndSubforums() {
        assertEquals("Garden Growers", screen.activity.getTitle().toString());
        assertTrue(screen.row("Compost Corner") >= 0 && screen.row("Members' Greenhouse") >= 0);
    }

    @Test
    public void logInWrongThenRight() throws Exception {
        ForumLoginActivity wrong = screen.logIn("alice", "weeds");
        TextView error = (TextView) wrong.findViewById(R.id.forum_login_error);
        Screens.idleUntil(() -> error.getText().length() > 0, 10000);
        assertFalse(wrong.isFinishing());
        screen.loggedIn(screen.logIn("alice", "garden123"));
        assertTrue(screen.activity.forumStatus.isLogin());
        assertEquals("alice", screen.activity.forumStatus.getCurrentUserName());
    }

    @Test
    public void protectedSubforumWantsItsPassword() throws Exception {
        ForumScreen.nextDialog(() -> screen.tap("Members' Greenhouse"));
        ForumScreen.type("weeds");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        assertEquals(screen.activity.getString(R.string.login_forum_fail), ShadowToast.getTextOfLatestToast());
        ForumScreen.nextDialog(() -> screen.tap("Members' Greenhouse"));
        ForumScreen.type("seedling");
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> screen.activity.currentFragment instanceof ForumFragment, 10000);
        assertEquals("Members' Greenhouse", screen.activity.getTitle().toString());
    }

    @Test
    public void markReadAndSubscribeWhenLoggedIn() throws Exception {
        screen.loggedIn(screen.logIn("alice", "garden123"));
        Screens.idleUntil(() -> screen.row("Compost Corner") >= 0, 10000);
        ((ForumBrowseFragment) screen.activity.currentFragment).onOptionsItemSelected(new RoboMenuItem(7005));
        ForumScreen.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> screen.forum.data.forums.get("garden").readTopics("1").contains("13"), 10000);
        int row = screen.row("Compost Corner");
        screen.list().getOnItemLongClickListener().onItemLongClick(screen.list(), null, row, 0);
        android.widget.ListView actions = ForumScreen.dialog().getListView();
        actions.performItemClick(null, 0, 0);
        Screens.idleUntil(() -> screen.forum.data.forums.get("garden").subscriptions("1").contains("4"), 10000);
    }
}
