/*
 * Builds the confirmation dialogs for deleting a post in a thread; every builder returns an
 * unshown AlertDialog, so the caller must call show(). createDeletePostDialog chooses a custom
 * layout when the forum allows delete reasons or advanced delete, or the post's author can be
 * banned, and a plain submit/cancel dialog otherwise. Either way, submit calls
 * fragment.showLoading() and then threadActions.deletePost. createFirstPostDeleteDialog shows a
 * warning first and, on Okay, builds and shows the delete dialog.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PostData;
import com.syledor.tapatalkpro.forum.thread.ThreadActionHandler;
import com.syledor.tapatalkpro.forum.thread.ThreadFragment;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class DeletePostDialogs {
	 public static AlertDialog createDeletePostDialog(final ForumStatus forumStatus, final ThreadFragment fragment,
	            final ThreadActionHandler threadActions, final PostData postData) {
	    	// The fragment must be attached, since its activity is used to inflate the layout,
	    	// read strings and hide the keyboard.
	    	final Activity activity = fragment.getActivity();
	    	
	        // Any one of the three flags selects the custom layout, and each flag that is false
	        // hides its own control below. Example: delete reasons allowed, no advanced delete,
	        // post not bannable, so only the reason field shows and the delete stays soft.
	        if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete() || postData.canBan) {
	            final LinearLayout deletePostView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
	            final RadioGroup radioGroup = (RadioGroup) deletePostView.findViewById(R.id.delete_type);
	            final EditText text = (EditText) deletePostView.findViewById(R.id.delete_reason);
	            final RadioButton button1 = (RadioButton) deletePostView.findViewById(R.id.soft_delete);
	            final RadioButton button2 = (RadioButton) deletePostView.findViewById(R.id.hard_delete);
	            // Soft delete is preselected, so when the radio group is hidden the hard button
	            // stays unchecked and submit sends hardDelete false.
	            button1.setChecked(true);
	            
	            final String postId = postData.postId;
	            final CheckBox checkBox = (CheckBox) deletePostView.findViewById(R.id.delete_other_post);
	            // The label is the ban string, a space, and the poster's real name.
	            checkBox.setText(activity.getString(R.string.ban) + " " + postData.getRealName());
	            
	            if (!forumStatus.isAdvanceDelete()) {
	                radioGroup.setVisibility(View.GONE);
	            }
	            if (!forumStatus.isDeleteReason()) {
	                text.setVisibility(View.GONE);
	            }
	            if (!postData.canBan) {
	                checkBox.setVisibility(View.GONE);
	            }
	            // Not cancelable, so the dialog closes only through its buttons or the ban
	            // checkbox.
	            final AlertDialog reasonDialog1 =  new AlertDialog.Builder(activity)
	                    .setTitle(activity.getString(R.string.delete_reason_dialog_title))
	                    .setView(deletePostView)
	                    .setCancelable(false)
	                    .setPositiveButton(activity.getString(R.string.submit), new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            fragment.showLoading();
	                            // Starts empty so a null Editable still sends an empty reason; a
	                            // hidden field yields whatever it holds, normally nothing.
	                            String reason = "";
	                            if (text.getText() != null)
	                                reason = text.getText().toString();
	                            // True only when the hard-delete radio button is checked.
	                            boolean hardDelete = button2.isChecked();
	                            threadActions.deletePost(postId, hardDelete, reason);
	                            // The keyboard is hidden after the delete has been dispatched.
	                            StringUtil.hideKeyboard(activity, text);
	                        }
	                    })
	                    .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            StringUtil.hideKeyboard(activity, text);
	                        }
	                    })
	                    .create();

	            // The listener is attached after create() so that it can refer to the built
	            // dialog.
	            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	                @Override
	                public void onCheckedChanged(
	                        CompoundButton buttonView, boolean isChecked) {
	                    // Checking the box abandons the delete: the dialog closes without deleting
	                    // and the ban dialog opens instead, while unchecking does nothing.
	                    if(isChecked){
	                        reasonDialog1.dismiss();
	                        DeleteDialogs.createBanDialog(activity, postData.getRealName(), threadActions).show();
	                    }

	                }});


	            return reasonDialog1; 
	        } else {
	            // Plain branch: no reason and no delete-type choice are offered.
	            final String postId = postData.postId;
	            return new AlertDialog.Builder(activity)
	                    .setTitle(activity.getString(R.string.delete_post))
	                    .setCancelable(false)
	                    .setPositiveButton(activity.getString(R.string.submit), new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                            fragment.showLoading();
	                            // Always a soft delete with an empty reason.
	                            threadActions.deletePost(postId, false, "");
	                        }
	                    })
	                    .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	                        @Override
	                        public void onClick(DialogInterface dialog, int which) {
	                        }
	                    })
	                    .create();
	        }
	    }

	    public static AlertDialog createFirstPostDeleteDialog(final ForumStatus forumStatus, final ThreadFragment fragment,
	            final ThreadActionHandler threadActions, final PostData post) {
	        final Activity activity = fragment.getActivity();
	        return new AlertDialog.Builder(activity)
	                .setMessage(activity.getString(R.string.delete_first_post_msg))
	                .setPositiveButton(activity.getText(R.string.Okay).toString(), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        // The delete dialog is built at click time, so its branch follows
	                        // forumStatus and the post as they are then.
	                        createDeletePostDialog(forumStatus, fragment, threadActions, post).show();
	                    }
	                })
	                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    }
	                })
	                .create();
	    }
}
