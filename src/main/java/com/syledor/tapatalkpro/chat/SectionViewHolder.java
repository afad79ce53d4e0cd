/*
 * Caches the title text, its layout and an action text of a section header row, which
 * bindSectionTitle fills.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class SectionViewHolder extends RecyclerView.ViewHolder {

    final ChatUserAdapter adapter;

    TtfTypeTextView titleText;
    RelativeLayout titleLayout;
    TtfTypeTextView actionText;

    public SectionViewHolder(ChatUserAdapter adapter, View itemView) {
        super(itemView);
        this.adapter =adapter;
        // All three ids must exist in searchlist_sectiontitle_item, or the matching fields stay
        // null.
        this.titleText = (TtfTypeTextView) itemView
                .findViewById(R.id.searchlist_stringtext);
        this.titleLayout = (RelativeLayout) itemView
                .findViewById(R.id.titleitem_layout);
        // actionText is looked up so bindSectionTitle can hide it on every header row.
        this.actionText = (TtfTypeTextView) itemView
                .findViewById(R.id.searchlist_stringaction);
    }
}
