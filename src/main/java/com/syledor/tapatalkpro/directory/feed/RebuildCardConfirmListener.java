/*
 * Handles the confirm tap on the rebuild-your-feed card. It starts ObChooseActivity in a new task
 * and sets "from_rebuild_card" in AppPrefs. It then tracks the rebuild event with ActionType
 * "True" and, if the presenter has a listener, asks it to rebuild the feed.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.onboarding.ObChooseActivity;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class RebuildCardConfirmListener implements View.OnClickListener {

	final FeedCardPresenter presenter;

	RebuildCardConfirmListener(FeedCardPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(presenter.activity, ObChooseActivity.class);
		presenter.activity.startActivity(intent);
		// The flag is written with apply after startActivity returns. The write itself completes
		// asynchronously.
		AppPrefs.getPrefs(presenter.activity).edit().putBoolean("from_rebuild_card", true).apply();
		TapatalkTracker.getInstance().trackEventWithProperty("Feed_Activity View: Rebuild", "ActionType", "True", TapatalkTracker.TrackerType.ALL);
		if (presenter.actionListener != null) {
			presenter.actionListener.onRebuildFeed();
		}
	}
}
