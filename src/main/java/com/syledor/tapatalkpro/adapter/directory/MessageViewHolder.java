package com.syledor.tapatalkpro.adapter.directory;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.view.RingProgressBar;

import pl.droidsonroids.gif.GifImageView;

/**
 * Caches the views of one chat message row: time, name and avatar, text, image and GIF views with
 * their overlays, titles, and several upload and progress indicators. `adapter` links the holder
 * back to the chat adapter that owns the row.
 */
final class MessageViewHolder {
    TextView timeView;
    TextView nameView;
    ImageView avatarView;
    TextView textView;
    RelativeLayout leftLayout;
    RelativeLayout rightLayout;
    ImageView badgeView;

    ProgressBar progressBar;
    ImageView retryView;

    ImageView thumbnailView;
    GifImageView gifView;
    ImageView overlayView;
    GifImageView gifOverlayView;

    TextView titleView;
    TextView subtitleView;
    View divider;
    
    RingProgressBar ringProgress;
    TextView percentView;
    TextView sizeView;
    TextView speedView;
    
    ProgressBar uploadProgressBar;
    
    RingProgressBar ringProgressOverlay;

    final ChatMessageAdapter adapter;

    private MessageViewHolder(final ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The byte argument is unused; it only exposes the private constructor to the package.
     */
    MessageViewHolder(final ChatMessageAdapter adapter, byte ignored) {
        this(adapter);
    }

}
