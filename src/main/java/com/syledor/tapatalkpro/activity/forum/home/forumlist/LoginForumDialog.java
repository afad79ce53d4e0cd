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

    /**
     * For the fragment manager, which re-creates a shown dialog after its activity is re-created.
     * Such an instance has no owner, views or forum, so onCreate closes it.
     */
    public LoginForumDialog() {
        this(null, null, null, null, false);
    }

    LoginForumDialog(ForumClickHandler owner, LinearLayout layout, EditText input, Forum forum, boolean expandAfterLogin) {
        super();
        this.owner = owner;
        this.layout = layout;
        this.input = input;
        this.forum = forum;
        this.expandAfterLogin = expandAfterLogin;
    }

    /**
     * A re-created instance (no owner) closes without building its dialog, leaving the forum list;
     * tapping the forum again asks anew.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.owner == null) {
            setShowsDialog(false);
            dismiss();
        }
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
