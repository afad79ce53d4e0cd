/*
 * Holds the two buttons of the feed's rebuild card, found by id once when the holder is created,
 * plus the presenter that created it. The class is package-private, so only code in this package
 * can build or bind it.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

final class RebuildCardHolder extends RecyclerView.ViewHolder {

    final FeedCardPresenter adapter;
    TextView rebuildButton;
    TextView noThanksButton;

    public RebuildCardHolder(FeedCardPresenter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.rebuildButton = (TextView) itemView.findViewById(R.id.feed_rebuildcard_rebulidbtn);
        this.noThanksButton = (TextView) itemView.findViewById(R.id.feed_rebuildcard_nothanksbtn);
    }
}
