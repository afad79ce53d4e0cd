/*
 * Tests the following tab of the account entry screen against a directory server that holds
 * accounts, forums and tags. The first test signs in a saved session, follows two forums and a
 * tag, and checks that the tab shows them in the stored order. It then moves the second row to the
 * top and unfollows a forum through the row's options dialog, waiting each time for the server's
 * account record to change. The second test has nothing followed and expects the tab to offer
 * recommended forums. Every test must assign the directory field before doing anything else,
 * because the teardown stops whatever server that field holds.
 */
package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.account.ForumOrderStore;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.ForumListItem;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.favforum.FollowingFragment;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.directory.DirectoryServer;

/** DIR-FOLLOW job 1: the following tab lists, reorders and unfollows; empty, it offers recommendations. */
@RunWith(RobolectricTestRunner.class)
public class FollowingTabTest {

    /**
     * Assigned at the start of each test and stopped after it; a test that failed before the
     * assignment would leave it null when teardown runs.
     */
    private DirectoryServer directory;

    @Before
    public void freshInstall() throws Exception {
        FreshInstall.reset();
    }

    @After
    public void stop() {
        directory.stop();
    }

    /**
     * Opens the account entry screen on tab index 1 and returns the fragment registered under tag
     * "tab1", which this screen uses for the following list.
     */
    private FollowingFragment openFollowingTab() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountEntryActivity.class);
        AccountEntryActivity activity = Robolectric.buildActivity(AccountEntryActivity.class,
                intent.putExtra(AccountEntryActivity.EXTRA_TAB, 1)).setup().visible().get();
        return (FollowingFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
    }

    private static List<String> rows(RecyclerView list) {
        // A fixed 480 by 2000 layout makes the RecyclerView bind its rows to child views, so their
        // texts can be read; a list that is never laid out has no children to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return Screens.visibleTexts(list);
    }

    @Test
    public void followedItemsAreListedReorderedAndUnfollowed() throws Exception {
        directory = DirectoryServer.shared();
        Context app = RuntimeEnvironment.getApplication();
        UserSession.getInstance(app).saveUserInfo(new JSONObject("{\"au_id\":1001,\"token\":\"tok-alice\",\"username\":\"alice\"}"));
        ForumManager.addForum(app, TapatalkForum.getForum(directory.data.forumById("201")));
        ForumManager.addForum(app, TapatalkForum.getForum(directory.data.forumById("203")));
        ForumFollowStore.followTag(app, InterestTag.getTag(directory.data.tags.getJSONObject(1)));
        final FollowingFragment following = openFollowingTab();
        // Three items are expected: the two forums added above and the one followed tag.
        Screens.idleUntil(() -> following.adapter.getItems().size() == 3, 10000);

        // The stored order is the reference; consecutive pairs are compared, so with stored items
        // [A, B, C] the test needs A's name before B's and B's name before C's in the rendered
        // text.
        ArrayList<ForumListItem> stored = ForumOrderStore.getOrderedItems(app);
        String texts = rows(following.recyclerView).toString();
        for (int i = 1; i < stored.size(); i++) {
            assertTrue(texts, texts.indexOf(name(stored.get(i - 1))) < texts.indexOf(name(stored.get(i))));
        }

        // Options dialog "Move" on the second row, then the drop the drag manager reports.
        following.recyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.favforum_more_iv).performClick();
        // The options icon opens a dialog fragment tagged "dialog", so the test waits for that tag
        // before picking an entry from it.
        Screens.idleUntil(() -> following.getFragmentManager().findFragmentByTag("dialog") != null, 5000);
        clickDialogItem(following, app.getString(R.string.favforum_dialog_move));
        // Choosing "Move" only starts a drag, so the test reports the drop itself: the group at
        // adapter position 1 ends up at position 0.
        following.adapter.onMoveGroupItem(1, 0);
        Screens.idleUntil(() -> true, 100);
        // After the move, the item that was second in the store must be the store's first.
        assertEquals(name(stored.get(1)), name(ForumOrderStore.getOrderedItems(app).get(0)));
        // The new order must also reach the directory server, which shows up as a "followings"
        // array on the first account.
        Screens.idleUntil(() -> directory.data.accounts.optJSONObject(0).optJSONArray("followings") != null, 10000);

        // Unfollow the first forum from the options dialog.
        final TapatalkForum gone = (TapatalkForum) following.adapter.getItem(0) instanceof TapatalkForum
                ? (TapatalkForum) following.adapter.getItem(0) : (TapatalkForum) following.adapter.getItem(1);
        // The row is looked up again because the move changed where the forum sits in the adapter.
        int row = following.adapter.getItems().indexOf(gone);
        following.recyclerView.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.favforum_more_iv).performClick();
        Screens.idleUntil(() -> following.getFragmentManager().findFragmentByTag("dialog") != null, 5000);
        clickDialogItem(following, app.getString(R.string.favforum_dialog_delete_forum));
        // The unfollow counts as done once the forum's quoted id is gone from the server's
        // "followings" JSON text; quoting keeps an id such as "20" from matching inside "201".
        Screens.idleUntil(() -> !directory.data.accounts.optJSONObject(0).optJSONArray("followings").toString()
                .contains("\"" + gone.getId() + "\""), 10000);
        // Both the adapter's data and the rendered rows must have dropped the forum.
        assertFalse(following.adapter.getItems().contains(gone));
        assertFalse(rows(following.recyclerView).toString().contains(gone.getName()));
    }

    @Test
    public void withNothingFollowedTheRecommendedForumsAreOffered() throws Exception {
        // No session is saved and nothing is followed, so the tab has to fall back to the server's
        // recommended forums.
        directory = DirectoryServer.shared();
        final FollowingFragment following = openFollowingTab();
        // The wait re-lays out the list on each check, because recommendations arrive after the
        // tab opens.
        Screens.idleUntil(() -> rows(following.recyclerView).toString().contains("Garden Railways"), 10000);
        String texts = rows(following.recyclerView).toString();
        assertTrue(texts, texts.contains("Bike Repair Corner") && texts.contains("Garden Railways"));
    }

    private static String name(ForumListItem item) {
        // Only forums and interest tags are expected in the list; any other item type makes the
        // cast throw a ClassCastException.
        return item instanceof TapatalkForum ? ((TapatalkForum) item).getName() : ((InterestTag) item).getTagDisplay();
    }

    private static void clickDialogItem(FollowingFragment following, String label) {
        // The options dialog is looked up through the fragment manager by its "dialog" tag; its
        // inner dialog must be a framework AlertDialog for its ListView to be read.
        android.support.v4.app.DialogFragment d = (android.support.v4.app.DialogFragment)
                following.getFragmentManager().findFragmentByTag("dialog");
        android.app.AlertDialog dialog = (android.app.AlertDialog) d.getDialog();
        android.widget.ListView list = dialog.getListView();
        // Entries are matched on their exact label, and the click passes the position as both
        // position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing label fails the test and names the label it looked for.
        throw new AssertionError("no " + label);
    }
}
