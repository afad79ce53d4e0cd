/*
 * Holds the single text view of a section header row; the adapter writes the header item's data,
 * turned to a string, into titleView.
 */
package com.syledor.tapatalkpro.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * View Holder for title item
 *
 */
public final class TitleViewHolder extends RecyclerView.ViewHolder {

    final FollowListAdapter adapter;

    View rootView;
    TtfTypeTextView titleView;

    public TitleViewHolder(FollowListAdapter adapterkey, View viewHolder) {
        super(viewHolder);
        this.adapter = adapterkey;

        this.rootView = viewHolder;
        // The title_name view in the header layout must be a TtfTypeTextView, or this cast fails.
        this.titleView = (TtfTypeTextView) viewHolder.findViewById(R.id.title_name);
    }
}
