/*
 * Groups the views of one simple notification row with the NotificationViewBuilder that created
 * it; nothing here assigns the view fields.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

public final class NotificationSimpleViewHolder {
    final NotificationViewBuilder outerAdapter;

    public NotificationSimpleViewHolder(NotificationViewBuilder outer) {
        this.outerAdapter = outer;
    }
    RoundedImageView avatar;
    TextView titleText;
    TextView timeText;
    TextView contentText;
    ImageView leftIcon;
    ImageView rightIcon;
}
