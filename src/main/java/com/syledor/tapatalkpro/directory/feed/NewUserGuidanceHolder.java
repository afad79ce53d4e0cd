/*
 * Holds the views of the new-user guidance card in the feed list and keeps the presenter that
 * created it. Each view is found by id once, in the constructor. The close area, the got-it and
 * quick-start buttons and the title are package-private, so binding code in the same package can
 * set their text and listeners.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class NewUserGuidanceHolder extends RecyclerView.ViewHolder {

    final FeedCardPresenter adapter;

    private RelativeLayout guidanceContent;
    RelativeLayout guidanceClose;
    RelativeLayout gotItButton;
    RelativeLayout quickStartButton;
    TtfTypeTextView guidanceTitle;


    public NewUserGuidanceHolder(FeedCardPresenter adapter,View itemView) {
        super(itemView);
        this.adapter = adapter;

        guidanceContent = (RelativeLayout) itemView.findViewById(R.id.feed_newuser_guidance_item_content);
        guidanceClose = (RelativeLayout) itemView.findViewById(R.id.feed_newuser_guidance_item_close);
        gotItButton = (RelativeLayout) itemView.findViewById(R.id.feed_newuser_got_it);
        quickStartButton = (RelativeLayout) itemView.findViewById(R.id.feed_newuser_quick_start);
        // Each cast assumes the layout declares that id with the matching view type. A mismatch
        // throws ClassCastException as soon as the holder is created.
        guidanceTitle = (TtfTypeTextView) itemView.findViewById(R.id.feed_guidance_title);

    }
}
