/*
 * Groups the child views of one detailed notification row as package-private fields, together with
 * the NotificationViewBuilder that created it. Nothing here assigns the view fields, so they stay
 * null until other code sets them.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.syledor.tapatalkpro.view.TtfTypeTextView;

final class NotificationDetailViewHolder {
    final NotificationViewBuilder outerAdapter;

    NotificationDetailViewHolder(NotificationViewBuilder outer) {
        this.outerAdapter = outer;
    }
    ImageView avatar;
    ImageView typeIcon;
    TtfTypeTextView titleText;
    TextView subtitleText;
    TextView timeText;
    ImageView statusIcon;
    BadgeView badge;
    ImageView lockIcon;
    ImageView replyIcon;
    ImageView starIcon;
    ImageView pinIcon;
    ImageView arrowIcon;
    RelativeLayout container;
    LinearLayout footerLayout;
    TextView footerText;
    View divider;
}
