/*
 * Shows an alert dialog titled with a user's display name and user name, with one positive button
 * that opens that user's public profile. The constructor only stores the context and identifiers.
 * showFollowDialog builds and shows the dialog, and the button calls openProfile. openProfile logs
 * a tracker event and starts PublicProfilesActivity with the target auid as an extra.
 */
package com.syledor.tapatalkpro.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.forum.PublicProfilesActivity;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Dialog offering to open a user's public profile.
 */
public final class FollowUserDialog {
	private Context context;
	private String userName;
	private String displayName;
	private String targetAuid;
	private AlertDialog dialog;
	public FollowUserDialog(Context context, String displayName, String targetAuid, String userName) {
		this.context = context;
		this.userName = userName;
		this.targetAuid = targetAuid;
		this.displayName = displayName;
	}
	public final void showFollowDialog() {
		dialog = new AlertDialog.Builder(context).create();
		
		// The title format string receives displayName first and userName second.
		String t = String.format(context.getResources().getString(R.string.follow_dialog_title),displayName, userName);
		dialog.setTitle(t);

		// The button label embeds only the user name.
		String s = String.format(context.getResources().getString(R.string.follow_dialog_to_public_profiles), userName);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, s,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openProfile();
					}
				});
       dialog.show();
		
	}
	
	public final void openProfile() {
        // The returned instance is not kept; the event is logged through the static trackEvent
        // call.
        TapatalkTracker.getInstance();
        TapatalkTracker.trackEvent("Viewed Tapatalk Profile", TrackerType.ALL);
		Intent intent = new Intent(context, PublicProfilesActivity.class);
		// The auid goes under the key "intent_data_targetauid" exactly as passed to the
		// constructor.
		intent.putExtra("intent_data_targetauid",targetAuid);
	    context.startActivity(intent);
	}

}
