package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.Forum;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Password prompt for a protected forum. It is not cancelable, so it closes only through Submit or
 * Cancel.
 */
public final class LoginForumDialog extends DialogFragment {
    final ForumClickHandler       owner;
    final LinearLayout            layout;
    final EditText               input;
    final Forum                 forum;
    /**
     * Passed on to openForumStack once login succeeds.
     */
    final boolean               expandAfterLogin;

    LoginForumDialog(ForumClickHandler owner, LinearLayout layout, EditText input, Forum forum, boolean expandAfterLogin) {
        super();
        this.owner = owner;
        this.layout = layout;
        this.input = input;
        this.forum = forum;
        this.expandAfterLogin = expandAfterLogin;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return (new AlertDialog.Builder(this.owner.activity))
            .setTitle(this.owner.activity.getString(R.string.login_forum_title)).setView(this.layout)
            .setCancelable(false)
            .setPositiveButton(this.owner.activity.getString(R.string.submit),
                new LoginDialogSubmitListener(this))
            .setNegativeButton(this.owner.activity.getString(R.string.cancel),
                new LoginDialogCancelListener(this)).create();
    }
}
