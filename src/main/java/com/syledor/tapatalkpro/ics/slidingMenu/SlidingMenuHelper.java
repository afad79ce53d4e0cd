package com.syledor.tapatalkpro.ics.slidingMenu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;

/** Menu actions of the forum screen. */
public final class SlidingMenuHelper {

    /** Opens the forum login for the screen's forum; the result comes back under requestCode. */
    public static void showLogin(SlidingMenuActivity activity, int requestCode) {
        Intent intent = new Intent(activity, ForumLoginActivity.class);
        intent.putExtra("forumStatus", activity.forumStatus);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Readies the action bar for a page opened over the forum's content: an up arrow to go back. */
    public static void prepare(Activity activity) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
