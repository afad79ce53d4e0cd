/*
 * Finishes a top-topic notification once NotificationTool supplies a builder. Unless
 * StringUtil.shouldHideActions returns true, it adds a view action and a mute action. It always
 * sets the tap intent from the owner's buildContentIntent and shows the notification under the
 * fixed NOTIFICATION_ID.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

final class TopTopicBuilder implements NotificationCallback {
    final TopTopicPushHandler owner;

    TopTopicBuilder(TopTopicPushHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onBuilderReady(NotificationCompat.Builder builder) {
        if (builder == null) {
            return;
        }
        if (!StringUtil.shouldHideActions(owner.context)) {
            builder.addAction(R.drawable.notification_view, owner.context.getString(R.string.notification_settings_view), owner.buildContentIntent());
            Intent muteIntent = new Intent(this.owner.context, AccountEntryActivity.class);
            // The mute action opens tab 1 of AccountEntryActivity with a mute-dialog flag for
            // "top_topic". It also carries the same id the notification is shown under.
            muteIntent.putExtra(AccountEntryActivity.EXTRA_TAB, 1);
            muteIntent.putExtra("showMuteDialog", true);
            muteIntent.putExtra("notificationType", "top_topic");
            muteIntent.putExtra("push_notification_id", TopTopicPushHandler.NOTIFICATION_ID.hashCode());
            muteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            builder.addAction(R.drawable.notification_mute, owner.context.getString(R.string.notification_settings_mute),
                    PendingIntent.getActivity(this.owner.context, (TopTopicPushHandler.VIEW_TOPTOPIC_KEY + this.owner.topicId + System.currentTimeMillis()).hashCode(), muteIntent, 0));
        }

        // buildContentIntent runs again here, so the view action and the tap each hold their own
        // PendingIntent.
        builder.setContentIntent(this.owner.buildContentIntent());
        Notification notification = builder.build();
        // Because the id is fixed, each new top-topic push replaces the one before it.
        this.owner.notificationTool.show(TopTopicPushHandler.NOTIFICATION_ID.hashCode(), notification);
    }
}
