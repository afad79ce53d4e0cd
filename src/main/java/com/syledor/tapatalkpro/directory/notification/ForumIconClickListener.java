/*
 * Opens a notification's forum when its icon is tapped, or shows the unavailable dialog when the
 * item has no forum.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.view.View;

import com.syledor.tapatalkpro.bean.NotificationData;

final class ForumIconClickListener implements View.OnClickListener {
    final NotificationViewBuilder owner;
    final NotificationData data;

    ForumIconClickListener(NotificationViewBuilder owner, NotificationData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        NotificationHandler handler = new NotificationHandler(owner.activity);

        // The builder attaches this listener only when a forum exists, but the null case is still
        // handled here.
        if (data.getTapatalkForum() == null) {
            handler.showUnavailableDialog(data);
        } else {
            data.getTapatalkForum().openTapatalkForum(owner.activity);
        }
    }
}
