/*
 * Finishes the notification for a single chat push once NotificationTool supplies a builder. It
 * adds the small icon, the accent color, a tap intent and view action from the owner's
 * buildContentIntent, and a mute action carrying the room id. It then shows the notification under
 * the chatTag id and resets the stored pending names.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

final class ChatSingleMsgBuilder implements NotificationCallback {
    final ChatPushHandler owner;

    ChatSingleMsgBuilder(ChatPushHandler handler) {
        this.owner = handler;
    }


    @Override
    public final void onBuilderReady(NotificationCompat.Builder builder) {
        if (builder == null) {
            return;
        }
        builder.setSmallIcon(R.drawable.chat_small_pushicon);
        // The accent color is looked up and applied only on API 21 and newer.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setColor(this.owner.context.getResources().getColor(R.color.accent));
        }
        // buildContentIntent runs twice, once here and once for the view action, so each holds its
        // own PendingIntent.
        builder.setContentIntent(this.owner.buildContentIntent());
        builder.addAction(R.drawable.notification_view, this.owner.context.getString(R.string.notification_settings_view), this.owner.buildContentIntent());
        Intent muteIntent = new Intent(this.owner.context, AccountEntryActivity.class);
        muteIntent.putExtra("subtab", "msg");
        muteIntent.putExtra("chatcatroom", true);
        // Uses the "chat_mute_single" key where the summary builder uses "chat_mute_muti".
        muteIntent.putExtra("chat_mute_single", this.owner.roomId);
        muteIntent.putExtra("isfrom_chat_push", true);
        muteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        builder.addAction(R.drawable.notification_mute, this.owner.context.getString(R.string.notification_settings_mute),
                PendingIntent.getActivity(this.owner.context, (this.owner.chatTag + "mute" + System.currentTimeMillis()).hashCode(), muteIntent, 0));
        Notification notification = builder.build();
        // A group name replaces the whole stored list, so the next push from a different group
        // takes the summary path. Direct chats leave the list unchanged.
        if (!StringUtil.isEmpty(this.owner.groupName)) {
            this.owner.prefs.edit().putString("chatpushname", this.owner.groupName).apply();
        }
        this.owner.notificationTool.show(this.owner.chatTag.hashCode(), notification);
    }
}
