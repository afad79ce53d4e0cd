/*
 * Sends taps on a notification row to the adapter's NotificationHandler: a click opens the
 * notification and a long press shows a menu. Each instance is bound to the one item and position
 * given when getView runs.
 */
package com.syledor.tapatalkpro.directory.notification;

import android.view.View;

import com.syledor.tapatalkpro.bean.NotificationData;

final class NotificationItemListener implements View.OnClickListener, View.OnLongClickListener {
    private int position = 0;
    final NotificationAdapter adapter;
    private NotificationData notification;
    private boolean isMessageType = false;

    public NotificationItemListener(NotificationAdapter adapter, NotificationData notification, int position) {
        this.adapter = adapter;
        this.notification = notification;
        this.position = position;
        // Rebinds the shared handler to this adapter each time a row is bound.
        adapter.viewHelper.setAdapter(adapter);
    }

    public void onClick(View view) {
        adapter.viewHelper.onNotificationClick(notification);
    }

    public boolean onLongClick(View view) {
        // Checked at press time: an item carrying a thread gets the chat room menu, and any other
        // item gets the action dialog, which is told whether this is the message tab.
        isMessageType = NotificationTabFragment.messageKey.equals(adapter.type);

        if(notification.getbThread() != null) {
            adapter.viewHelper.createChatRoomMenuDialog(notification).show();
        } else {
            adapter.viewHelper.createActionDialog(notification, isMessageType).show();
        }

        // Returning true consumes the long press, so no click fires.
        return true;
    }
}
