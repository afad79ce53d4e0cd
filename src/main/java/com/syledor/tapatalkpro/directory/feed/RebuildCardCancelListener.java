/*
 * Handles the cancel tap on the rebuild-your-feed card. It saves the cancel time in AppPrefs and
 * tracks a rebuild event with ActionType "False". If the presenter has a listener, it removes
 * "rebuild_yourfeed_card" from its card types when present, then refreshes the feed.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.TapatalkTracker;

final class RebuildCardCancelListener implements View.OnClickListener {

	/**
	 * The presenter's activity and actionListener are read at click time, so a listener set after
	 * construction still applies.
	 */
	final FeedCardPresenter presenter;

	RebuildCardCancelListener(FeedCardPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onClick(View v) {
		AppPrefs.getPrefs(presenter.activity).edit().putLong("rebuild_card_cancel_time", System.currentTimeMillis()).apply();
		TapatalkTracker.getInstance().trackEventWithProperty("Feed_Activity View: Rebuild", "ActionType", "False", TapatalkTracker.TrackerType.ALL);
		if (presenter.actionListener != null) {
			if (presenter.actionListener.getCardTypes().contains("rebuild_yourfeed_card")) {
				presenter.actionListener.getCardTypes().remove("rebuild_yourfeed_card");
			}
			presenter.actionListener.refreshFeed();
		}
	}
}
