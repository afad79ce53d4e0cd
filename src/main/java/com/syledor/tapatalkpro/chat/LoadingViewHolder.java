/*
 * Holds the progress row shown while more results load; it caches no child views because the
 * adapter binds nothing to it.
 */
package com.syledor.tapatalkpro.chat;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class LoadingViewHolder extends RecyclerView.ViewHolder {
    final ChatUserAdapter adapter;
    public LoadingViewHolder(ChatUserAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
