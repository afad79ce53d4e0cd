/*
 * Opens a notification's chat room on tap by passing the item to the owning builder's adapter view
 * helper, so setAdapter must have run on that builder first.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.view.View;

import com.syledor.tapatalkpro.bean.NotificationData;

final class ChatIconClickListener implements View.OnClickListener {
    final NotificationViewBuilder owner;
    final NotificationData data;

    ChatIconClickListener(NotificationViewBuilder owner, NotificationData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        owner.getAdapter().getViewHelper().openChatRoom(data);
    }
}
