/*
 * Drives the forum screen the tests share: it starts the directory and forum servers, opens the
 * directory's first forum from a plain host activity, and waits for its subforums tab. Most
 * helpers work on the current page, which is the pager's selected tab on the forum's home and
 * otherwise the current fragment, and on its subforum list. Logging in is done in two calls: logIn
 * starts the login screen and remembers the intent that opened it, and loggedIn later hands that
 * screen's result back under the same intent. The dialog helpers read the newest dialog
 * Robolectric has recorded, so each one applies to whatever dialog was shown last.
 */
package com.syledor.tapatalkpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.syledor.tapatalkpro.activity.forum.browse.ForumBrowseFragment;
import com.syledor.tapatalkpro.activity.forum.browse.ForumListAdapter;
import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuHelper;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.directory.DirectoryServer;
import standin.forum.ForumServer;

/** Both stand-ins, and the garden forum's screen opened as the directory lists it. */
final class ForumScreen {
    /**
     * The directory server's data supplies the forum that is opened and the records the tests
     * check.
     */
    final DirectoryServer directory;
    /**
     * The forum server's data lets tests check accounts, read topics and subscriptions after
     * actions on the screen.
     */
    final ForumServer forum;
    /**
     * Not final: a test that moves to a new forum screen puts the new activity here so that the
     * helpers follow it.
     */
    SlidingMenuActivity activity;
    /**
     * Set by every logIn call and used by the next loggedIn, so those two calls have to be paired
     * in that order.
     */
    private Intent loginIntent;

    ForumScreen() throws Exception {
        directory = DirectoryServer.start(0);
        forum = ForumServer.start(0);
        // The forum server receives the directory's forum list before any forum is opened.
        forum.pointForums(directory.data.forums);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The forum is opened from a bare host activity; the intent that host started is then used
        // to build the real forum screen.
        TapatalkForum.getForum(directory.data.forums.getJSONObject(0)).openTapatalkForum(host);
        activity = Robolectric.buildActivity(SlidingMenuActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        showSubforums();
        // The constructor returns only after the subforums tab lists a row named "Growing".
        Screens.idleUntil(() -> row("Growing") >= 0, 10000);
    }

    /** The forum's home (when the screen shows one): its pager of tabs, else null. */
    android.support.v4.view.ViewPager pager() {
        // Null when there is no current fragment or it has no view yet; the cast assumes the view
        // found under that id is a ViewPager.
        android.view.View v = activity.currentFragment == null ? null : activity.currentFragment.getView();
        return v == null ? null : (android.support.v4.view.ViewPager) v.findViewById(R.id.pager);
    }

    /** Waits for the forum's page; on its home, shows the subforums tab. */
    void showSubforums() throws InterruptedException {
        showTab(ForumBrowseFragment.class);
    }

    /**
     * Waits for the forum's page; shows the home's first tab whose page is of that class: on the
     * pager, or, when pages are opened over the home, from the sliding menu as a user goes back.
     */
    void showTab(Class<?> type) throws InterruptedException {
        // Waits until some page is showing before reading the home's pager.
        Screens.idleUntil(() -> activity.currentFragment != null && activity.currentFragment.getView() != null, 10000);
        // The pager always comes from the default (home) fragment, even when another page is shown
        // over it.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) activity.defaultFragment.getView().findViewById(R.id.pager);
        int i = 0;
        while (i < pager.getAdapter().getCount() && !type.isInstance(((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i))) i++;
        if (pager() != null) {
            pager.setCurrentItem(i);
        } else {
            // When another page covers the home, the tab is chosen from the sliding menu at the
            // same index, which relies on the menu listing the home's tabs in pager order.
            activity.onHomePressed(false);
            ((ListView) activity.findViewById(R.id.sliding_menu_list)).performItemClick(null, i, 0);
        }
    }

    /** Opens the sliding menu and taps its entry with that title. */
    void openMenu(String title) {
        // The home button opens the sliding menu before its list is read.
        activity.onHomePressed(false);
        ListView menu = (ListView) activity.findViewById(R.id.sliding_menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The loop has no break, so every entry with that title is clicked.
            if (title.equals(menu.getAdapter().getItem(i))) menu.performItemClick(null, i, 0);
        }
    }

    /** The page showing the forum's lists: on the home, its selected tab. */
    android.support.v4.app.Fragment page() {
        android.support.v4.view.ViewPager pager = pager();
        // Without a pager, the current fragment is the page; on the home, it is the item at the
        // pager's selected position.
        return pager == null ? activity.currentFragment
                : ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    void stop() {
        forum.stop();
        directory.stop();
    }

    ListView list() {
        return (ListView) page().getView().findViewById(R.id.forumlist);
    }

    /** The list position of the subforum with that name, or -1. */
    int row(String name) {
        // Returns -1 until a page with a view is showing, so callers can keep waiting instead of
        // failing.
        if (page() == null || page().getView() == null) return -1;
        ListView list = list();
        android.widget.ListAdapter a = list.getAdapter();
        // A ListView with headers wraps its adapter, so the forum adapter is unwrapped before its
        // items are read.
        if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        ForumListAdapter adapter = (ForumListAdapter) a;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Forum && name.equals(((Forum) adapter.getItem(i)).getName())) {
                // The header count is added because item clicks use ListView positions, which
                // include the headers: with one header, the forum at adapter index 2 is position
                // 3.
                return i + list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    void tap(String name) {
        // A name that is not found gives position -1, which is passed on to the click unchanged.
        list().performItemClick(null, row(name), 0);
    }

    /** Runs the action and waits for the dialog it shows. */
    static AlertDialog nextDialog(Runnable action) throws InterruptedException {
        // The dialog shown last is remembered first, so a dialog that was already open cannot end
        // the wait.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing(), 5000);
        return dialog();
    }

    /** Types the name and password into the forum login and taps its button; returns the login screen. */
    ForumLoginActivity logIn(String name, String password) {
        // Opens the login screen the same way the sliding menu does, with request code 1027.
        SlidingMenuHelper.showLogin(activity, 1027);
        // The intent is kept so that loggedIn can return the result under the request that started
        // the screen.
        loginIntent = shadowOf(activity).getNextStartedActivity();
        ForumLoginActivity login = Robolectric.buildActivity(ForumLoginActivity.class, loginIntent).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.forum_login_username)).setText(name);
        ((android.widget.EditText) login.findViewById(R.id.forum_login_password)).setText(password);
        // The login button is pressed straight away, even when both fields are empty.
        login.findViewById(R.id.forum_login_button).performClick();
        return login;
    }

    /** Types into the latest dialog's text field. */
    static void type(String text) {
        android.view.View v = dialog().getWindow().getDecorView();
        // Goes to the first text field in the dialog's view tree; if there is none, find returns
        // null and this line throws.
        find(v).setText(text);
    }

    private static android.widget.EditText find(android.view.View v) {
        // Depth-first search: a view's children are searched in order, so the first EditText found
        // in that order wins.
        if (v instanceof android.widget.EditText) return (android.widget.EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = find(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Waits for the login screen to close and hands its result back to the forum screen. */
    void loggedIn(ForumLoginActivity login) throws InterruptedException {
        Screens.idleUntil(login::isFinishing, 10000);
        // The result code and data the login screen set are delivered to the forum screen as the
        // answer to the stored request.
        shadowOf(activity).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Logging in reloads the forum, so the method waits for the page again and shows the
        // subforums tab.
        showSubforums();
    }

    static AlertDialog dialog() {
        // The cast assumes the newest dialog is a framework AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
