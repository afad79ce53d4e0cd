/*
 * Builds the moderation dialogs: banning a user, confirming the deletion of all their posts,
 * deleting a topic or a set of selected posts, and logging in as moderator. Each factory returns a
 * dialog that has been created but not shown. The ban and delete-all dialogs are linked through
 * the static lastCheckBox, so cancelling the confirmation unticks the checkbox of the most
 * recently built ban dialog. Delete actions pass mode 1 or 2 to the topic or to the moderation
 * action, then tell the adapter to update its state and redraw.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.action.subscribe.LoginCallback;
import com.syledor.tapatalkpro.action.subscribe.ModeratePostAction;
import com.syledor.tapatalkpro.action.subscribe.ModeratorLoginHelper;
import com.syledor.tapatalkpro.adapter.misc.BaseEngineAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.forum.moderator.forumlist.ModeratorCallback;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class DeleteDialogs
{


    /**
     * Set on every call to createBanDialog and read when the delete-all confirmation is cancelled.
     * Because it is static, it points only at the last ban dialog built, so an older ban dialog
     * still open is not unticked.
     */
    public static CheckBox lastCheckBox;
    /**
     * On the ban button, the typed reason is sent with mode 2 when the delete-others checkbox is
     * ticked and mode 1 when it is not. Nothing is sent on cancel.
     */
    public static Dialog createBanDialog(final Activity activity, String userName, final BaseEngineAdapter adapter)
    {
        RelativeLayout banLayout = (RelativeLayout) LayoutInflater.from
            (activity).inflate(R.layout.ban_reason, null);
        final CheckBox deleteOtherPost = (CheckBox) banLayout.findViewById(R.id.delete_other_post);
        ThemeUtil.applyCheckBoxStyle(activity, deleteOtherPost);
        // Recorded so that cancelling the confirmation opened from this checkbox can untick it.
        lastCheckBox = deleteOtherPost;
        deleteOtherPost.setText(activity.getString(R.string.delete_when_ban) + " " + userName);
        deleteOtherPost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Only ticking asks for confirmation. The confirmation's OK button does nothing
                // itself, so the tick stays and is read when Ban is pressed.
                if(isChecked)
                {
                    Dialog deleteAllPostDailog = createDeleteAllPostsDialog(activity, userName);
                    deleteAllPostDailog.show();
                }
            }
        });
        final EditText banReason = (EditText) banLayout.findViewById(R.id.ban_reason);
        Dialog dialog = new AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.ban) + " " + userName)
            .setView(banLayout)
            .setPositiveButton(activity.getString(R.string.ban), new DialogInterface
                .OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    String delReason = banReason.getText().toString();
                    boolean isDelAllPost = deleteOtherPost.isChecked();
                    // For example, reason "spam" with the box ticked calls banUser(userName,
                    // "spam", 2).
                    adapter.banUser(userName, delReason, isDelAllPost ? 2 : 1);
                }
            })
            .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface
                .OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).create();
        return dialog;
    }

    /**
     * The positive button leaves things as they are. Only the negative button unticks
     * lastCheckBox, which turns the choice back into a plain ban. Closing the dialog another way,
     * such as with the back key, leaves the box ticked.
     */
    public static Dialog createDeleteAllPostsDialog(Context context, final String authorName)
    {
        Dialog dialog = new AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.delete_all_post_msg) + " " + authorName)
            .setPositiveButton(context.getText(R.string.Okay).toString(), new DialogInterface
                .OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {

                }
            })

            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface
                .OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if(lastCheckBox != null)
                        lastCheckBox.setChecked(false);
                }
            })
            .create();
        return dialog;
    }


    /**
     * Chooses between two forms by forum capability. With neither delete reasons nor advanced
     * delete, a plain confirmation sends an empty reason and mode 1. Otherwise a form is inflated,
     * and its reason field and delete-type choice are hidden where unsupported. In both forms, a
     * null checkPostDatas deletes the topic itself, while a list deletes those posts through
     * moderatePostAction.
     */
    public static Dialog createDeleteTopicDialog(final Activity context,
                                                 final ForumStatus forumStatus, final Topic topic, final BaseEngineAdapter adapter, final ArrayList<PostData> checkPostDatas, final ModeratePostAction moderatePostAction)
    {
        if (!forumStatus.isDeleteReason() && !forumStatus.isAdvanceDelete())
        {
            Dialog deleteDialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.delete_post))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.submit), checkPostDatas == null
                    ? new DeleteTopicClickListener(topic, adapter, context) : new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The empty reason and mode 1 match what DeleteTopicClickListener sends
                        // for a whole topic.
                        moderatePostAction.deletePosts("", 1, checkPostDatas);
                        adapter.updateState(adapter.state);
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DismissClickListener())
                .create();
            return deleteDialog;
        } else
        {
            LinearLayout deleteTopicLayout = (LinearLayout) LayoutInflater.from(context).inflate
                (R.layout.deletetopic, null);
            final EditText deleteReasion = (EditText) deleteTopicLayout.findViewById(R.id.delete_reason);

            final RadioGroup deleteRadioGroup = (RadioGroup) deleteTopicLayout.findViewById(R.id.delete_type);
            deleteTopicLayout.findViewById(R.id
                .soft_delete);
            final RadioButton hardTyep = (RadioButton) deleteTopicLayout.findViewById(R.id
                .hard_delete);

            CheckBox deleteOtherTopic = (CheckBox)
                deleteTopicLayout.findViewById(R.id.delete_other_post);
            deleteOtherTopic.setText(context.getString(R.string.ban) + " " + topic
                .getRealName());
            deleteOtherTopic.setTextColor(context.getResources().getColor
                (R.color.all_white));

            if (!forumStatus.isAdvanceDelete()) //不支持高级删除时不显示删除类型选择
                deleteRadioGroup.setVisibility(View.GONE);
            if (!forumStatus.isDeleteReason())
            {
                deleteReasion.setVisibility(View.GONE);
            }

            topic.getId();
            deleteOtherTopic.setVisibility(View.GONE);

            final AlertDialog deleteDialog = new AlertDialog.Builder(context)
                .setTitle(context.getResources().getString(R.string.moderate_multi_delete_post))
                .setView(deleteTopicLayout)
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ForumMenuAdapter_topic_menu_delete), checkPostDatas == null
                    ? new DeleteTopicWithReasonListener(deleteReasion, hardTyep, topic, adapter, context)
                    : new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // A checked hard-delete button sends mode 2, and any other state sends
                            // mode 1, each with the typed reason, which may be empty.
                            if (hardTyep.isChecked())
                            {
                                moderatePostAction.deletePosts(deleteReasion.getText().toString(), 2, checkPostDatas);
                            } else
                            {
                                moderatePostAction.deletePosts(deleteReasion.getText().toString(), 1, checkPostDatas);
                            }
                            adapter.updateState(adapter.state);
                            adapter.notifyDataSetChanged();
                        }
                    }
                )
                .setNegativeButton(context.getString(R.string.cancel), new DismissClickListener())
                .create();
            // The listener needs the created dialog so it can dismiss it before showing the ban
            // dialog, which is why it is attached only after create().
            deleteOtherTopic.setOnCheckedChangeListener(new BanCheckedChangeListener(deleteDialog,
                context, forumStatus, topic, adapter));
            return deleteDialog;
        }
    }


    /**
     * The password field is taken as the first child of the inflated layout, so that layout must
     * keep it in that position. Submit starts a moderator login with the typed password and
     * refreshes through the callback only on success. Both buttons hide the keyboard.
     */
    public static Dialog createLoginModDialog(final Activity activity,
                                              final ForumStatus forumStatus, final ModeratorCallback moderatorCallback)
    {
        LinearLayout logMod = (LinearLayout) LayoutInflater.from(activity).inflate
            (R.layout.loginmod, null);
        final EditText pwdEditText = (EditText) logMod.getChildAt(0);
        final Dialog dialog = new AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.login_mod_dialog_title))
            .setView(logMod)
            .setCancelable(false)
            .setPositiveButton(activity.getString(R.string.submit), new DialogInterface
                .OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    ModeratorLoginHelper login = new ModeratorLoginHelper
                        (forumStatus, activity);
                    login.login(pwdEditText.getText().toString(), new LoginCallback()
                    {
                        @Override
                        public void onLoginSuccess()
                        {
                            moderatorCallback.refresh();
                        }
                    });
                    StringUtil.hideKeyboard(activity, pwdEditText);
                }
            })
            .setNegativeButton(activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        StringUtil.hideKeyboard(activity, pwdEditText);
                    }
                }).create();
        return dialog;
    }
}
