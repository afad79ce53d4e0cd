/*
 * Holds the views of one recommended-forum card: the forum icon, name, follower count,
 * description, and the follow icon with its surrounding area. Every view is looked up by id in the
 * constructor and stored in a field. Each row therefore pays the findViewById cost once, not on
 * every bind, and the presenter's package-private binding code works with the fields directly.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class RecommendForumHolder extends RecyclerView.ViewHolder {

    final FeedCardPresenter adapter;

    RoundedImageView forumIcon;
    TextView forumName;
    TextView followCountText;
    TextView forumDescription;
    ImageView followIcon;
    RelativeLayout followArea;
    /**
     * The card view is private, so it is looked up here but no other class can reach it.
     */
    private CardView cardView;


    public RecommendForumHolder(FeedCardPresenter adapter, View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.cardView = (CardView) itemView.findViewById(R.id.feed_recommendforum_item_cardview_layout);
        this.forumIcon =(RoundedImageView) itemView.findViewById(R.id.feed_recommendforum_item_forumicon);
        this.forumName = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumname);
        this.followCountText = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forum_follownumber);
        this.forumDescription = (TextView) itemView.findViewById(R.id.feed_recommendforum_item_forumdes);
        this.followIcon = (ImageView) itemView.findViewById(R.id.feed_recommendforum_item_followicon);
        // The follow area is a separate layout from the follow icon, so binding code can attach a
        // listener to the whole region rather than only the icon.
        this.followArea = (RelativeLayout) itemView.findViewById(R.id.feed_recommendforum_follow_area);
    }


}
