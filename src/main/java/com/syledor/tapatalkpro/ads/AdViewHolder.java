/*
 * Holds public references to the views of one ad item. It has no behaviour of its own, so whoever
 * inflates the layout must fill these fields. Any field that is never assigned stays null.
 */
package com.syledor.tapatalkpro.ads;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

public final class AdViewHolder {
    public View adImage;
    public View adFooter;
    public TextView authorText;
    public TextView actionText;

    public View adContainer;

    public TextView titleText;
    public TtfTypeTextView bodyText;

    public CardView cardView;

    public View itemView;
    public TtfTypeTextView contentView;
    public TextView authorView;
    public TextView firstDot;
    public View secondDot;
    public TextView sponsoredView;
    public View whyAdsView;
}
