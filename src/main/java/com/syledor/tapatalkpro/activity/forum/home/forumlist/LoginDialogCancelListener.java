/*
 * Cancel button of the password dialog. It only hides the soft keyboard from the password field,
 * and the dialog closes as the button's default behaviour.
 */
package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

final class LoginDialogCancelListener implements DialogInterface.OnClickListener {
    final LoginForumDialog dialog;

    LoginDialogCancelListener(LoginForumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        ((InputMethodManager) this.dialog.owner.activity.getSystemService("input_method"))
                .hideSoftInputFromWindow(this.dialog.input.getWindowToken(), 0);
    }
}
