/*
 * Finishes a general push notification by reusing the push's own intent as the tap intent. It maps
 * the owner's location to an AccountEntryActivity tab and points the intent at that activity, so
 * every push extra carries over. It then adds an "amplitudeType" extra and shows the notification
 * under a time-based id, so general pushes stack instead of replacing one another.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;

final class GeneralPushBuilder implements NotificationCallback {
    final GeneralPushHandler owner;

    GeneralPushBuilder(GeneralPushHandler handler) {
        this.owner = handler;
    }

    @Override
    public final void onBuilderReady(NotificationCompat.Builder builder) {
        if (builder == null) {
            return;
        }
        // Locations map to tabs: feed 0, follow 1, notification 2, auprofile 3, explore 4. Any
        // other value, or null, adds no tab extra.
        if ("feed".equals(this.owner.location)) {
            this.owner.intent.putExtra(AccountEntryActivity.EXTRA_TAB, 0);
        }

        if ("explore".equals(this.owner.location)) {
            this.owner.intent.putExtra(AccountEntryActivity.EXTRA_TAB, 4);
        }

        if ("notification".equals(this.owner.location)) {
            this.owner.intent.putExtra(AccountEntryActivity.EXTRA_TAB, 2);
        }

        if ("follow".equals(this.owner.location)) {
            this.owner.intent.putExtra(AccountEntryActivity.EXTRA_TAB, 1);
        }

        if ("auprofile".equals(this.owner.location)) {
            this.owner.intent.putExtra(AccountEntryActivity.EXTRA_TAB, 3);
        }
        this.owner.intent.setClass(this.owner.context, AccountEntryActivity.class);

        // event takes precedence over type; when both are null, no "amplitudeType" is added.
        if (this.owner.event != null) {
            this.owner.intent.putExtra("amplitudeType", this.owner.event);
        }else if (this.owner.type != null) {
            this.owner.intent.putExtra("amplitudeType", this.owner.type);
        }
        this.owner.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // An action that includes the current time keeps intents from different pushes from
        // comparing as equal.
        this.owner.intent.setAction(this.owner.location + System.currentTimeMillis()).hashCode();
        builder.setContentIntent(PendingIntent.getActivity(this.owner.context, (this.owner.location + System.currentTimeMillis()).hashCode(), this.owner.intent, 0));
        Notification notification = builder.build();
        // Location plus the time gives each push its own tag and notification id; a null location
        // becomes "null" inside the string.
        this.owner.notificationTag = this.owner.location + System.currentTimeMillis();
        this.owner.notificationTool.show(this.owner.notificationTag.hashCode(), notification);
    }

}
