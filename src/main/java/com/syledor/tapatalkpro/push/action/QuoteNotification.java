/*
 * Shows a notification when someone quotes the user's post, and tapping it opens that post in its
 * thread. show() checks the forum and its quote setting and stores a one-author push record. It
 * hands the quoting author's avatar, a title naming author and post, and the quoted text to
 * NotificationTool.showNotification. The callback converts the incoming intent into a
 * ThreadActivity launch, pointing a new Topic at the topic id and optional post id. It then posts
 * the notification under an id built from forum, item and the word "quote".
 */
package com.syledor.tapatalkpro.push.action;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.PushDataStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.notification.NotificationTabFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.NotificationSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class QuoteNotification {
    /**
     * Prefix for both the intent action and the PendingIntent request code. It is public static
     * and not final, so reassigning it changes both.
     */
    public static String VIEW_QUOTE_ACTION = "viewquote";
    Context context;
    Intent intent;
    NotificationTool notificationTool;
    TapatalkForum forum;
    private NotificationCallback callback;

    private PushDataStore pushDataStore;
    /**
     * Written and saved in show(); the callback does not put it into the launch intent.
     */
    private PushDataBean pushData;
    public QuoteNotification(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context);
        pushDataStore = new PushDataStore(this.context);
    }

    /**
     * Returns silently when the forum is unknown or quote pushes are off for it. A null or
     * non-numeric fid throws from Integer.valueOf.
     */
    public final void show() {
        String fid = intent.getExtras().getString("fid");
        String did = intent.getExtras().getString("did");
        String avatar = intent.getExtras().getString("author_avatar");
        forum = ForumManager.getForumById(context, fid);
        if (forum != null) {
            boolean isActive = (NotificationSettings.isQuoteNotificationEnabled(context, Integer.valueOf(fid)));
            if (!isActive) return;
            // The interaction resource is placed between the author name and the post title, so
            // spacing has to come from that string.
            String title = intent.getStringExtra("author") + context
                    .getString(R.string.notificationme_quotedyoupost)
                    + intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            // Each quote builds a new record with the quoting author as its only entry.
            pushData = new PushDataBean();
            pushData.setType("quote");
            pushData.setFid(fid);
            pushData.setPid(did);
            ArrayList<PushContent> pushContents = new ArrayList<PushContent>();
            PushContent pushContent = new PushContent();
            pushContent.author = intent.getStringExtra("author");
            pushContent.authorid = intent.getStringExtra("uid");
            pushContents.add(pushContent);
            pushData.setPushContents(pushContents);
            pushDataStore.savePushData(pushData);
            callback = new NotificationCallback(){
                @Override
                public void onBuilderReady(NotificationCompat.Builder builder) {
                    if (builder != null) {
                        String topicId = intent.getStringExtra("did");
                        String pid = intent.getStringExtra("pid");
                        Topic topc = new Topic();
                        topc.setNewPost(true);
                        topc.setId(topicId);
                        // pid is optional; without it the Topic points only at the topic, and
                        // post_id is put as null.
                        if (pid != null) topc.setPostId(pid);
                        intent.setClass(context,
                                ThreadActivity.class);
                        intent.putExtra("notificationtab", NotificationTabFragment.youTab);
                        intent.putExtra("topic", topc);
                        intent.putExtra("post_id", pid);
                        intent.putExtra("isFromPush", true);
                        intent.putExtra("forum", forum);
                        intent.putExtra("viewQuote", true);
                        intent.putExtra("forumId",forum.getId()+"");
                        intent.putExtra("getPost",true);
                        intent.putExtra("need_get_config", true);
                        // Unlike the like path, this sets isOpenNavFromPush and does not attach
                        // the push record.
                        intent.putExtra("isOpenNavFromPush", true);
                        // An amplitude type already derived from the intent takes precedence over
                        // the fixed quote label.
                        String amplitudeType = NotificationTool.getAmplitudeType(intent);
                        if (!StringUtil.isEmpty(amplitudeType)) {
                            intent.putExtra("amplitudeType", amplitudeType);
                        } else {
                            intent.putExtra("amplitudeType", "Push_Quote");
                        }
                        // Hashing forum id plus topic id into the action keeps intents for
                        // different topics distinct under Intent.filterEquals.
                        intent.setAction(VIEW_QUOTE_ACTION+(forum.getId() + topicId).hashCode());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The time-based request code yields a new PendingIntent per notification,
                        // so its extras are not replaced by an earlier one's.
                        builder.setContentIntent(PendingIntent
                                .getActivity(
                                        context,
                                        (VIEW_QUOTE_ACTION + topicId + System
                                                .currentTimeMillis())
                                                .hashCode(),
                                        intent, 0));
                        Notification notification = builder.build();
                        // Repeated quote pushes for the same forum and item reuse this id.
                        notificationTool.show(
                                (fid + did + "quote").hashCode(),
                                notification);
                    }
                }
            };
            notificationTool.showNotification(avatar, title, content, forum.getName(), callback);
        }
    }
}
