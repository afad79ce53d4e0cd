/*
 * Builds the prompt as an AlertDialog from the HomeFragment passed in: the message names the forum
 * when its status and forum are known, the positive button calls the home fragment's
 * trackHomeEvent, and cancel just dismisses. With the no-argument constructor home stays null, so
 * the dialog has no message and its button does nothing.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * The prompt the forum home shows once when asked to: welcomes the person to the forum and offers
 * to follow it (the home's follow action).
 */
public class HomePromptDialog extends DialogFragment {

    private HomeFragment home;

    public HomePromptDialog() {
    }

    /**
     * Package-private, so only code in this package can hand over the home fragment.
     */
    HomePromptDialog(HomeFragment home) {
        this.home = home;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (home != null && home.forumStatus != null && home.forumStatus.tapatalkForum != null) {
            builder.setMessage(String.format(getString(R.string.welcome_to_forum), home.forumStatus.tapatalkForum.getName()));
        }
        builder.setPositiveButton(R.string.compose_follow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (home != null) {
                    home.trackHomeEvent();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
