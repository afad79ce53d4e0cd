package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tools.common.BaseActivity;

/** Menu actions of the forum screen. */
public final class SlidingMenuHelper {

    /** Opens the forum login for the screen's forum; the result comes back under requestCode. */
    public static void showLogin(SlidingMenuActivity activity, int requestCode) {
        Intent intent = new Intent(activity, ForumLoginActivity.class);
        intent.putExtra("forumStatus", activity.forumStatus);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Same as showLogin (the people tab's login card calls it by this name). */
    public static void openLogin(SlidingMenuActivity activity, int requestCode) {
        showLogin(activity, requestCode);
    }

    /** Has the action bar's menu built again for the page now shown (e.g. the forum search's box). */
    public static void updateActionBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportInvalidateOptionsMenu();
        }
    }

    /** Opens the forum screen's menu entry with that id (MenuActionHelper: 1011 search, 1027 log in). */
    public static void openMenuItem(SlidingMenuActivity activity, int menuId) {
        MenuActionHelper.handleMenuAction(activity, menuId);
    }

    /** Opens the forum login from a sign-in row; the logged-in status comes back to the screen. */
    public static void openLogin(SlidingMenuActivity activity) {
        showLogin(activity, 1027);
    }

    /** The forum home's action bar: its home button opens the sliding menu (the drawer indicator shows). */
    public static void initActionBar(BaseActivity activity) {
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getDrawerToggle().setDrawerIndicatorEnabled(true);
        activity.getDrawerToggle().syncState();
    }

    /** Hides the sliding menu's indicator: the home button shows an up arrow instead. */
    public static void hideDrawerIndicator(Activity activity) {
        ((BaseActivity) activity).getDrawerToggle().setDrawerIndicatorEnabled(false);
    }

    /** Lists the forum's home tabs in the sliding menu again and rebuilds the options menu. */
    public static void reloadMenu(SlidingMenuActivity activity) {
        activity.reloadMenu();
    }

    /** Readies the action bar for a page opened over the forum's content: an up arrow to go back. */
    public static void prepare(Activity activity) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
