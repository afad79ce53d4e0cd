/*
 * Shows the dialog for inviting a found user to chat. The user may be a FollowUserBean,
 * AutoCompleteUserInfo or PeopleBean, and that user's name fills the messages. When not logged in,
 * it only asks the user to log in. When private messages can be sent, it asks for confirmation and
 * then opens a conversation or a private message. Otherwise it shows a no-permission notice.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.bean.AutoCompleteUserInfo;
import com.syledor.tapatalkpro.bean.FollowUserBean;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PeopleBean;
import com.syledor.tapatalkpro.util.ConversationLauncher;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class InviteUserDialog {
    Context                context;
    private Object         user;
    ForumStatus forumStatus;

    private LayoutInflater inflater;
    /**
     * Inflated once in the constructor and used as the custom title of the confirmation dialog.
     */
    private View           dialogView;



    public InviteUserDialog(Context context2, ForumStatus forumStatus, Object user) {
        this.context = context2;
        this.forumStatus = forumStatus;
        this.user = user;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater
            .inflate(R.layout.chat_search_user_invite_dialog, null);

    }

    public void show2(){
        // Login is checked first; the permission check and confirmation are reached only when
        // logged in.
        if (!forumStatus.isLogin()){
            final String userName = getUserName();
            // The user name is put into the string resource with String.format.
            String message = String.format(context.getResources().getString(R.string.chat_invite_pls_login), userName);
            new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int witch) {

                    }
                })
                .create().show();
        }else{
            if (forumStatus.isCanSendPm()) {
                final String userName = getUserName();
                String message = String.format(context.getResources().getString(R.string.chat_search_user_invite_dialog_description), userName);
                new AlertDialog.Builder(context).setCustomTitle(dialogView).setMessage(message)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int witch) {
                            // A conversation takes precedence over a private message. If the forum
                            // supports neither, Yes just closes the dialog.
                            if (forumStatus.isSupportConversation()) {
                                // The context is cast to Activity, so the constructor must receive
                                // an Activity for this to work.
                                ConversationLauncher.startConversation((Activity) context, userName, forumStatus,"from_chat_search_user");
                            } else  if (forumStatus.isPmEnable()) {
                                ConversationLauncher.startPrivateMessage((Activity) context, forumStatus, userName,"from_chat_search_user");
                            }
                        }
                    }).setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }).create().show();
            } else {

                new AlertDialog.Builder(context)
                    .setMessage(context.getResources().getString(R.string.chat_search_invite_no_permission_message))
                    .setPositiveButton(context.getResources().getString(R.string.post_countdown_ok),
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                            }

                        }).create().show();

            }
        }
    }

    /**
     * Returns an empty string for a null user or any other type, so the messages then show no
     * name.
     */
    private String getUserName(){
        String userName = "";
        if (user != null) {
            if (user instanceof FollowUserBean) {
                userName = ((FollowUserBean) user).getForumUsername();
            } else if (user instanceof AutoCompleteUserInfo) {
                userName = ((AutoCompleteUserInfo) user).getUserNameOrDisplayName();
            } else if (user instanceof PeopleBean) {
                userName = ((PeopleBean) user).getUsername();
            }
        }
        return userName;
    }
}
