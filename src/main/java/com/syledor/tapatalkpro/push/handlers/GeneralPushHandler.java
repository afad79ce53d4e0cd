/*
 * Reads a general push's extras into fields and asks NotificationTool to build a notification
 * titled "Tapatalk", with GeneralPushBuilder as the callback that finishes and shows it. The
 * builder reads the package-private context, intent, event, type, location and notificationTool
 * fields, and it writes notificationTag.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;

public final class GeneralPushHandler {
    private NotificationCallback callback;
    String notificationTag;
    Context context;
    Intent intent;
    NotificationTool notificationTool;
    String event;
    String type;
    String location;
    private String avatarUrl;
    private String alert;
    private String message;
    private String title;

    public GeneralPushHandler(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context);
    }

    public final void handlePush() {
        this.title = "Tapatalk";
        this.message = this.intent.getStringExtra("msg");
        this.location = this.intent.getStringExtra("location");
        this.event = this.intent.getStringExtra("event");
        this.alert = this.intent.getStringExtra("alert");
        this.type = this.intent.getStringExtra("type");
        this.avatarUrl = this.intent.getStringExtra("author_avatar");
        this.callback = new GeneralPushBuilder(this);
        // The body is "msg", or "alert" when "msg" is missing; "alert" is also passed on as the
        // following argument.
        this.notificationTool.send(this.avatarUrl, this.title, this.message == null ? this.alert : this.message, this.alert, this.callback);
    }
}
