/*
 * Caches the child views of one forum or blog row in the onboarding search list. Each view is
 * looked up by id once, when the holder is created, so binding a recycled row only sets text,
 * images and listeners. Most fields are package-private because ObSearchAdapter writes to them
 * directly while binding.
 */
package com.syledor.tapatalkpro.onboarding;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapatalk.forumlilaussiepremscomau.R;

public final class ForumItemHolder extends RecyclerView.ViewHolder {
    /**
     * This field shadows the inherited itemView and holds the same row view; the adapter sets the
     * row's click listener on it.
     */
    View itemView;
    TextView nameView;
    ImageView iconView;
    TextView descView;
    TextView viewCountView;
    ImageView badgeView;
    ImageView followIcon;
    private RelativeLayout followArea;

    public ForumItemHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.nameView = (TextView)itemView.findViewById(R.id.searchlist_forumitem_name);
        this.iconView = (ImageView)itemView.findViewById(R.id.searchlist_forumitem_forumicon);
        this.descView = (TextView)itemView.findViewById(R.id.searchlist_forumitem_des);
        this.viewCountView = (TextView)itemView.findViewById(R.id.searchlist_forumitem_viewnumber);
        this.badgeView = (ImageView)itemView.findViewById(R.id.searchlist_forumitem_badgeicon);
        this.followIcon = (ImageView)itemView.findViewById(R.id.searchlist_forumitem_followicon);
        this.followArea = (RelativeLayout)itemView.findViewById(R.id.searchlist_forumitem_followarea);
    }
}
