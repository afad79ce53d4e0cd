/*
 * Holds a recommendation card as a group row. The card's views are wrapped in a
 * RecommendListHolder, whose close button gets the adapter's group click listeners.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

import com.syledor.tapatalkpro.directory.feed.RecommendListHolder;

public final class FeedRecommendViewHolder extends FavForumViewHolder {
    final FavForumAdapter owner;

    public FeedRecommendViewHolder(FavForumAdapter owner, View v) {
        super(owner, v);
		this.owner = owner;
        feedView = new RecommendListHolder(v);
    }

    RecommendListHolder feedView;

    @Override
    public View getItemView() {
        return feedView.closeButton;
    }
}
