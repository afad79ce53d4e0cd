/*
 * Shows the soft keyboard for the password field. ForumClickHandler runs it 200 ms after showing
 * the login dialog. The flag 1 is InputMethodManager.SHOW_IMPLICIT.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable {
    final ForumClickHandler owner;
    final EditText          input;

    ShowKeyboardRunnable(ForumClickHandler owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void run() {
        ((InputMethodManager) this.owner.activity.getSystemService(
                "input_method")).showSoftInput(this.input, 1);
    }
}
