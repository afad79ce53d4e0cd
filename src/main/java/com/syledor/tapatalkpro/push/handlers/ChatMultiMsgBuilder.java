/*
 * Finishes the summary notification for group chat pushes that arrive while other chat names are
 * still pending. When NotificationTool hands it a builder, it attaches a tap intent to the chat
 * list, the group icon and a mute action. It then shows the notification under the owner's chatTag
 * id and appends the new name to the stored "chatpushname" list. Every value it uses is read from,
 * or written through, the ChatPushHandler it holds.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

final class ChatMultiMsgBuilder implements NotificationCallback {
    final ChatPushHandler owner;

    ChatMultiMsgBuilder(ChatPushHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onBuilderReady(NotificationCompat.Builder builder) {
        if (builder == null) {
            return;
        }
        Intent intentMsg = new Intent(this.owner.context, AccountEntryActivity.class);
        intentMsg.putExtra("subtab", "msg");
        intentMsg.putExtra("chatcatroom", true);
        intentMsg.putExtra("isfrom_chat_push", true);
        intentMsg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The current time in the request code makes each PendingIntent distinct, so Android does
        // not hand back an earlier one that still holds old extras.
        PendingIntent chatPendingIntent = PendingIntent.getActivity(this.owner.context, (this.owner.chatTag + System.currentTimeMillis()).hashCode(), intentMsg, 0);
        builder.setContentIntent(chatPendingIntent);
        Drawable drawable = this.owner.context.getResources().getDrawable(R.drawable.group_chat_pushicon);
        try {
            // The cast throws if the drawable is not a BitmapDrawable, and the empty catch then
            // leaves the notification without a large icon.
            builder.setLargeIcon(((BitmapDrawable) drawable).getBitmap());
        } catch (Exception e) {
        }
        Intent muteIntent = new Intent(this.owner.context, AccountEntryActivity.class);
        muteIntent.putExtra("subtab", "msg");
        muteIntent.putExtra("chatcatroom", true);
        muteIntent.putExtra("chat_mute_muti", this.owner.roomId);
        muteIntent.putExtra("isfrom_chat_push", true);
        muteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent3 = PendingIntent.getActivity(this.owner.context, (this.owner.chatTag + "mute" + System.currentTimeMillis()).hashCode(), muteIntent, 0);
        builder.addAction(R.drawable.notification_mute, this.owner.context.getString(R.string.notification_settings_mute), pendingIntent3);
        Notification notification = builder.build();
        String notificationtext = "";
        // Java's split drops trailing empty strings, so a saved "" yields one element. Only a
        // string of commas such as "," yields zero, and only then does the list restart with this
        // single name.
        if (this.owner.chatPushNames.length == 0) {
            if (StringUtil.isEmpty(this.owner.groupName)) {
                notificationtext = this.owner.senderName;
            } else {
                notificationtext = this.owner.groupName;
            }
        } else if (StringUtil.isEmpty(this.owner.groupName)) {
            notificationtext = this.owner.savedNames + "," + this.owner.senderName;
        } else {
            // Appends without checking for repeats, so saved "A,C" with group "C" becomes "A,C,C".
            notificationtext = this.owner.savedNames + "," + this.owner.groupName;
        }
        this.owner.prefs.edit().putString("chatpushname", notificationtext).apply();
        // Only group pushes reach this builder, so chatTag is "chat" here and this replaces the
        // group notification already shown instead of adding another.
        this.owner.notificationTool.show(this.owner.chatTag.hashCode(), notification);
    }
}
