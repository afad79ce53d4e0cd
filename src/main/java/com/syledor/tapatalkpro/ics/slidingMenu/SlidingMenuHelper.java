package com.syledor.tapatalkpro.ics.slidingMenu;

import android.content.Intent;

import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;

/** Menu actions of the forum screen. */
public final class SlidingMenuHelper {

    /** Opens the forum login for the screen's forum; the result comes back under requestCode. */
    public static void showLogin(SlidingMenuActivity activity, int requestCode) {
        Intent intent = new Intent(activity, ForumLoginActivity.class);
        intent.putExtra("forumStatus", activity.forumStatus);
        activity.startActivityForResult(intent, requestCode);
    }
}
