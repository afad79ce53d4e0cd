/*
 * Forwards a tap on a follower row to the adapter's ChatItemClickListener, passing the item and
 * view type captured when the row was bound.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class UserClickListener implements View.OnClickListener {

    final RecyclerView.ViewHolder holder;
    final Object item;
    final int itemViewType;
    final int position;
    final ChatUserAdapter adapter;

    UserClickListener(ChatUserAdapter adapter, RecyclerView.ViewHolder holder, Object item, int itemViewType, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.itemViewType = itemViewType;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // clickListener is read at tap time, so a listener set after binding still receives the
        // click.
        adapter.clickListener.onItemClick(item,itemViewType);
    }
}
