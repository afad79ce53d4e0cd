/*
 * Holds the views of one feed card in a RecyclerView list. The constructor keeps the presenter,
 * then passes both the row's root view and this holder to the presenter's initViews, so this class
 * itself looks up no views. Its fields are package-private, so code in the same package can read
 * and assign them while binding a card.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.NewTitleTextView;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.syledor.tools.roundedimageview.RoundedImageView;

public final class FeedItemHolder extends RecyclerView.ViewHolder {

    final FeedCardPresenter adapter;

    CardView cardView;
    RoundedImageView avatarImage;
    TextView titleText;
    ImageView typeIcon;
    RelativeLayout contentLayout;
    ShortContentView shortContentView;
    NewTitleTextView titleView;

    RelativeLayout cardStatusLayout;
    TextView footerText;
    ImageView footerIconOne;
    ImageView footerIconTwo;
    ImageView footerIconThree;
    ImageView footerIconFour;
    ImageView footerIconFive;
    TextView tagNameText;

    ImageView moreIcon;
    TextView moreText;


    public FeedItemHolder(FeedCardPresenter adapter, View parentView) {
        super(parentView);

        this.adapter = adapter;
        // This runs after super() and after the presenter is stored, so the holder is already
        // attached to its root view and presenter when initViews receives it.
        adapter.initViews(parentView, this);
    }
}
