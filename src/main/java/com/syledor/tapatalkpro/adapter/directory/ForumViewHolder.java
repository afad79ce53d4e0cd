/*
 * Holds the views of one forum row, so a recycled row skips the `findViewById` lookups.
 */
package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ForumViewHolder {
    ImageView logoView;
    ImageView proBoardView;
    TextView titleView;
    TextView statusView;
    ImageView moreView;
    ImageView slideView;
    View dividerView;
}
