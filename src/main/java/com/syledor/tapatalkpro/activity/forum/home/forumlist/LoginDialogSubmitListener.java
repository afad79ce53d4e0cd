/*
 * Submit button of the password dialog. It sends the typed password to the login engine, whose
 * reply goes to a LoginForumResponseListener, then hides the keyboard.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class LoginDialogSubmitListener implements DialogInterface.OnClickListener {
    final LoginForumDialog dialog;

    LoginDialogSubmitListener(LoginForumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // Without a login engine nothing is sent, but the keyboard is still hidden.
        if (this.dialog.owner.loginEngine != null) {
            this.dialog.owner.loginEngine.loginForum(
                    this.dialog.input.getText().toString(),
                    this.dialog.forum, new LoginForumResponseListener(this)
            );
        }

        ((InputMethodManager) this.dialog.owner.activity.getSystemService(
                "input_method")).hideSoftInputFromWindow(this.dialog.input.getWindowToken(),
                0);
    }
}
