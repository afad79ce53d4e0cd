/*
 * Caches the name, search icon and arrow views of a trending row, each looked up once by id.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

final class TrendingHolder extends RecyclerView.ViewHolder {
    final ObSearchAdapter adapter;
    View itemView;
    TextView nameView;
    ImageView searchIcon;
    ImageView arrowIcon;

    /**
     * Keeps the adapter that created it, which onCreateViewHolder passes in for view type 0.
     */
    public TrendingHolder(ObSearchAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.itemView = itemView;
        this.nameView = (TextView)itemView.findViewById(R.id.ob_search_trending_name);
        this.searchIcon = (ImageView)itemView.findViewById(R.id.ob_search_trending_searchicon);
        this.arrowIcon = (ImageView)itemView.findViewById(R.id.ob_search_trending_arrowicon);
    }
}
