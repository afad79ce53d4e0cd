package com.syledor.tapatalkpro.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * Makes the Android notifications of the pushes: a builder with the texts and the images (the
 * author's avatar or forum icon as the large icon, a topic image as the big picture), handed to a
 * NotificationCallback once the images are loaded, and posts the built notification.
 */
public class NotificationTool {

    /**
     * How subscription and new-topic pushes are grouped: SINGLE gathers the pushes of one topic or
     * forum in one notification, EVERY gathers every such push in the one "push_all" notification.
     */
    public enum GROUPTYPE {
        SINGLE, EVERY
    }

    private final Context context;
    /** The notifications' group ("blog"), or null. */
    private final String group;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NotificationTool(Context context) {
        this(context, null);
    }

    public NotificationTool(Context context, String group) {
        this.context = context;
        this.group = group;
    }

    /** The push's own analytics type ("amplitude_type"), or null. */
    public static String getAmplitudeType(Intent intent) {
        return intent == null ? null : intent.getStringExtra("amplitude_type");
    }

    /** A notification with the author's avatar, the title, the text and the forum's name. */
    public void showNotification(String avatarUrl, String title, String content, String forumName,
                                 NotificationCallback callback) {
        build(avatarUrl, null, title, content, content, forumName, 0, callback);
    }

    /** Same as {@link #showNotification(String, String, String, String, NotificationCallback)}. */
    public void buildNotification(String avatarUrl, String title, String content, String forumName,
                                  NotificationCallback callback) {
        showNotification(avatarUrl, title, content, forumName, callback);
    }

    /** Same as {@link #showNotification(String, String, String, String, NotificationCallback)}. */
    public void loadAvatarAndBuild(String avatarUrl, String title, String content, String forumName,
                                   NotificationCallback callback) {
        showNotification(avatarUrl, title, content, forumName, callback);
    }

    /** A notification with the forum's icon and, when there is one, the topic's image shown big. */
    public void buildNotificationWithImage(String iconUrl, String imageUrl, String title, String content,
                                           String forumName, NotificationCallback callback) {
        build(iconUrl, imageUrl, title, content, content, forumName, 0, callback);
    }

    /** The grouped notification: the app's name, the updates line and their number. */
    public void buildGroupNotification(String iconUrl, String title, String content, String subText, int number,
                                       NotificationCallback callback) {
        build(iconUrl, null, title, content, content, subText, number, callback);
    }

    /** Chat pushes: the title, the line shown, the longer text and the chat's name. */
    public void send(String avatarUrl, String title, String content, String bigText, String subText, int number,
                     NotificationCallback callback) {
        build(avatarUrl, null, title, content, bigText, subText, number, callback);
    }

    /** Daily picks: the topic's image shown big, with the pick's title and text. */
    public void send(String avatarUrl, String imageUrl, String title, String content, String subText,
                     NotificationCallback callback) {
        build(avatarUrl, imageUrl, title, content, content, subText, 0, callback);
    }

    /** General pushes: the title, the message and the alert as its ticker. */
    public void send(String avatarUrl, String title, String content, String ticker, NotificationCallback callback) {
        build(avatarUrl, null, title, content, StringUtil.isEmpty(ticker) ? content : ticker, null, 0, callback);
    }

    /**
     * A builder at once, listing the grouped pushes (their titles, newest last) under the title,
     * the ticker reading e.g. "5 updates".
     */
    public NotificationCompat.Builder createGroupedBuilder(String tickerText, String title,
                                                           ArrayList<PushContent> pushContents) {
        NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
        inbox.setBigContentTitle(title);
        inbox.setSummaryText(tickerText);
        for (PushContent content : pushContents) {
            inbox.addLine(content.title);
        }
        NotificationCompat.Builder builder = newBuilder(title, tickerText, null, null);
        builder.setTicker(tickerText);
        builder.setStyle(inbox);
        builder.setNumber(pushContents.size());
        return builder;
    }

    /** Posts the notification under the id (an earlier one with that id is replaced). */
    public void show(int id, Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
    }

    /** Same as {@link #show(int, Notification)}. */
    public void showNotification(int id, Notification notification) {
        show(id, notification);
    }

    /** Same as {@link #show(int, Notification)}. */
    public void postNotification(int id, Notification notification) {
        show(id, notification);
    }

    /**
     * Loads the images off the main thread when there are any, then hands the builder to the
     * callback on the main thread; without images the callback runs at once. An image that fails
     * to load is left out.
     */
    private void build(final String iconUrl, final String imageUrl, final String title, final String content,
                       final String bigText, final String subText, final int number,
                       final NotificationCallback callback) {
        if (StringUtil.isEmpty(iconUrl) && StringUtil.isEmpty(imageUrl)) {
            callback.onBuilderReady(newBuilder(title, content, bigText, subText, number, null, null));
            return;
        }
        new Thread("push-images") {
            @Override
            public void run() {
                final Bitmap icon = load(iconUrl);
                final Bitmap image = load(imageUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBuilderReady(newBuilder(title, content, bigText, subText, number, icon, image));
                    }
                });
            }
        }.start();
    }

    private Bitmap load(String url) {
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        try {
            return TapatalkApp.getInstance().imageLoader.loadImageSync(url);
        } catch (Exception e) {
            return null;
        }
    }

    private NotificationCompat.Builder newBuilder(String title, String content, String bigText, String subText,
                                                  int number, Bitmap icon, Bitmap image) {
        NotificationCompat.Builder builder = newBuilder(title, content, bigText, subText);
        if (number > 0) {
            builder.setNumber(number);
        }
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        if (image != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).setSummaryText(content));
        }
        return builder;
    }

    private NotificationCompat.Builder newBuilder(String title, String content, String bigText, String subText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.push_small_icon);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setTicker(title);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        if (!StringUtil.isEmpty(subText)) {
            builder.setSubText(subText);
        }
        if (!StringUtil.isEmpty(bigText)) {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
        }
        if (group != null) {
            builder.setGroup(group);
        }
        return builder;
    }
}
