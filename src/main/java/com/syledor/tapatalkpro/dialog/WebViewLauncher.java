/*
 * Starts TapatalkIdWebviewActivity on a given URL, with a title picked from the type code.
 */
package com.syledor.tapatalkpro.dialog;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.activity.directory.ics.TapatalkIdWebviewActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Opens a web page titled by its type: 1 for the EULA, 2 for the policy.
 */
public final class WebViewLauncher {

	public static void openWebView(Activity activity, String url, int type) {
		// Any type other than 1 or 2 leaves the title empty, and the page still opens.
		String title = "";
		switch (type) {
			case 1:
				title = activity.getString(R.string.ob_eula);
				break;
			case 2:
				title = activity.getString(R.string.settings_policy);
				break;
		}
		Intent i = new Intent(activity, TapatalkIdWebviewActivity.class);
		i.putExtra("title", title);
		// The URL travels under "change_url", beside the title under "title".
		i.putExtra("change_url", url);
		activity.startActivity(i);
	}

}
