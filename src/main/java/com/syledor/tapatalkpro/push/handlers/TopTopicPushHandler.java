/*
 * Turns a top-topic push into a notification that opens the topic in ThreadActivity.
 * handleTopTopic reads the forum and topic extras and looks the forum up through ForumManager. If
 * that returns null, it loads the forum through ForumListLoader, whose TopTopicForumCallback calls
 * showNotification later; otherwise it calls showNotification at once. showNotification hands
 * TopTopicBuilder to NotificationTool.send, and the builder calls buildContentIntent, which relies
 * on forum and topicId already being set.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.action.ForumListLoader;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;

public final class TopTopicPushHandler {
    /**
     * Its hashCode is the notification id for every top-topic push, and it is also passed in
     * intents as "push_notification_id".
     */
    public static String NOTIFICATION_ID = "10001";
    /**
     * Serves as an extra key, as an action prefix and as part of the request codes.
     */
    public static String VIEW_TOPTOPIC_KEY = "view_toptopic";
    String topicId;
    TapatalkForum forum;
    Context context;
    NotificationTool notificationTool;
    private Intent intent;
    private String forumId;
    private String topicImage;
    private String pickTitle;
    private String pickContent;
    private NotificationCallback callback;

    public TopTopicPushHandler(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context);
    }

    public final void handleTopTopic() {
        this.forumId = this.intent.getStringExtra("fid");
        this.topicId = this.intent.getStringExtra("tid");
        this.topicImage = this.intent.getStringExtra("topic_image");
        this.pickTitle = this.intent.getStringExtra("pick_title");
        this.pickContent = this.intent.getStringExtra("pick_content");
        this.forum = ForumManager.getForumById(this.context, this.forumId);

        if (this.forum == null) {
            (new ForumListLoader(this.context)).loadForums(this.forumId, new TopTopicForumCallback(this));
            return;
        }

        this.showNotification();
    }

    final void showNotification() {
        this.callback = new TopTopicBuilder(this);
        this.notificationTool.send("", this.topicImage, this.pickTitle, this.pickContent, "", this.callback);
    }

    final PendingIntent buildContentIntent() {
        Intent contentIntent = new Intent(this.context, ThreadActivity.class);
        contentIntent.putExtra("topic_id", this.topicId);
        contentIntent.putExtra("forum", this.forum);
        contentIntent.putExtra("need_get_config", true);
        contentIntent.putExtra("gotoFirstPost", true);
        contentIntent.putExtra(VIEW_TOPTOPIC_KEY, true);
        contentIntent.putExtra("push_notification_id", NOTIFICATION_ID.hashCode());
        // An amplitude type taken from the push takes precedence; when there is none,
        // "Push_DailyPick" is used.
        String amplitudeType = NotificationTool.getAmplitudeType(intent);
        if (!StringUtil.isEmpty(amplitudeType)) {
            contentIntent.putExtra("amplitudeType", amplitudeType);
        } else {
            contentIntent.putExtra("amplitudeType", "Push_DailyPick");
        }
        // The action and the request code both include the topic id and the current time, so each
        // push gets a distinct intent and a distinct PendingIntent.
        contentIntent.setAction(VIEW_TOPTOPIC_KEY + (topicId + System.currentTimeMillis()).hashCode());
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return PendingIntent.getActivity(context, (VIEW_TOPTOPIC_KEY + topicId + System.currentTimeMillis()).hashCode(), contentIntent, 0);
    }
}
