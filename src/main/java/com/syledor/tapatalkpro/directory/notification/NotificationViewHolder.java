/*
 * Groups the views of one notification row that has a count, badge, action icon and status icon,
 * with the NotificationViewBuilder that created it; nothing here assigns them.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.widget.ImageView;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.syledor.tools.roundedimageview.RoundedImageView;

final class NotificationViewHolder {
    final NotificationViewBuilder outerAdapter;
    NotificationViewHolder(NotificationViewBuilder outer) {
        this.outerAdapter = outer;
    }
    RoundedImageView avatar;
    TextView titleText;
    TextView subtitleText;
    TextView timeText;
    TextView countText;
    ImageView actionIcon;
    BadgeView badge;
    TextView contentText;
    ImageView statusIcon;
}
