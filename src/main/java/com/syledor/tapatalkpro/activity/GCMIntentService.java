/*
 * Handles two kinds of intents on IntentService's worker thread. A registration intent that
 * carries a registration_id triggers PushRegistration.sendDeviceToken, and the id itself is only
 * logged; a registration without an id is ignored. Any other intent with extras is treated as a
 * push: onMessage records the receive time in the app prefs, then dispatches on the type extra to
 * one notification class or handler.
 */
package com.syledor.tapatalkpro.activity;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.action.PushRegistration;
import com.syledor.tapatalkpro.push.action.BlogNotification;
import com.syledor.tapatalkpro.push.action.ConversationNotification;
import com.syledor.tapatalkpro.push.action.GroupNotification;
import com.syledor.tapatalkpro.push.action.LikeNotification;
import com.syledor.tapatalkpro.push.action.PmNotification;
import com.syledor.tapatalkpro.push.action.QuoteNotification;
import com.syledor.tapatalkpro.push.handlers.ChatPushHandler;
import com.syledor.tapatalkpro.push.handlers.GeneralPushHandler;
import com.syledor.tapatalkpro.push.handlers.TopTopicPushHandler;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tools.Logger;

/**
 * Gets what the push service hands TkGCMBroadcastReceiver: a new registration id, sent on to the
 * directory (PushRegistration.sendDeviceToken), or a push message, shown by the builder for its
 * "type": pm, conv, quote, like and thank, sub and newtopic (grouped by GroupNotification), blog,
 * chat, top_topic; any other type is a general push.
 */
public class GCMIntentService extends IntentService {

    /**
     * Intents with this action count as registrations and never reach onMessage.
     */
    private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra("registration_id");
            if (regId != null) {
                Logger.info("push", "registered " + regId);
                PushRegistration.sendDeviceToken(this);
            }
            return;
        }
        // An intent that is neither a registration nor carries extras is dropped, because a push
        // needs its type and payload extras.
        if (intent.getExtras() != null) {
            onMessage(this, intent);
        }
    }

    /** Shows the push; the time of the latest push decides when the registration is renewed. */
    protected void onMessage(Context context, Intent intent) {
        // The time is stored before dispatch, so it is updated even for an unknown type. apply
        // writes it in the background without blocking this thread.
        AppPrefs.getPrefs(context).edit().putLong("latest_receive_push_time", System.currentTimeMillis()).apply();
        String type = intent.getStringExtra("type");
        Logger.info("push", "push of type " + type);
        if ("pm".equals(type)) {
            new PmNotification(context, intent).show();
        } else if ("conv".equals(type)) {
            new ConversationNotification(context, intent).showNotification();
        } else if ("quote".equals(type)) {
            new QuoteNotification(context, intent).show();
        } else if ("like".equals(type) || "thank".equals(type)) {
            new LikeNotification(type, context, intent).show();
        } else if ("sub".equals(type) || "newtopic".equals(type)) {
            new GroupNotification(context, intent).showNotification();
        } else if ("blog".equals(type)) {
            new BlogNotification(context, intent).showNotification();
        } else if ("chat".equals(type)) {
            new ChatPushHandler(context, intent).handlePush();
        } else if ("top_topic".equals(type)) {
            new TopTopicPushHandler(context, intent).handleTopTopic();
        } else {
            new GeneralPushHandler(context, intent).handlePush();
        }
    }
}
