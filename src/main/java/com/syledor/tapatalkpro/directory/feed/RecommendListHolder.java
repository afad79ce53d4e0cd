/*
 * Holds a list row that contains a nested RecyclerView of recommended forums and a close button.
 * Both views are public and found by id once. Unlike the other holders, it keeps no presenter.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.tapatalk.forumlilaussiepremscomau.R;

public final class RecommendListHolder extends RecyclerView.ViewHolder {


    public RecyclerView recyclerView;
    public ImageView closeButton;
    public RecommendListHolder(View itemView) {
        super(itemView);
        this.recyclerView = (RecyclerView) itemView.findViewById(R.id.feed_recommendforum_recyclerview);
        this.closeButton = (ImageView) itemView.findViewById(R.id.feed_recommendforum_close);
    }
}
