/*
 * Turns a blog push message into a system notification that opens the blog, after recording the
 * push in the local push store. showNotification reads the push extras, resolves the forum and
 * saves a PushDataBean of type blog. It then hands the title, text and images to NotificationTool,
 * whose callback finishes the builder and posts it. That callback sets pushTag, which
 * createContentIntent reads, so the content intent is built only once the builder is ready. The
 * tag depends on the forum alone, so a newer blog push for the same forum replaces an older one's
 * notification.
 */
package com.syledor.tapatalkpro.push.action;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.PushDataStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.notification.NotificationTabFragment;
import com.syledor.tapatalkpro.forum.home.blog.BlogActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class BlogNotification {
    private NotificationCallback callback;
    TapatalkForum forum;
    Context context;
    Intent intent;
    NotificationTool notificationTool;
    /**
     * blogId and pushTag are set by showNotification and its callback, then read by
     * createContentIntent.
     */
    String blogId;
    String pushTag;
    private PushDataBean pushData;
    private PushDataStore pushDataStore;

    public BlogNotification(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        notificationTool = new NotificationTool(this.context, "blog");
        pushDataStore = new PushDataStore(this.context);
    }

    public final void showNotification() {
        // The intent must carry extras, because getExtras() is dereferenced without a check.
        final String fid = intent.getExtras().getString("fid");
        blogId = intent.getExtras().getString("blog_id");
        forum = ForumManager.getForumById(context, fid);
        String iconUrl = forum != null ? forum.getIconUrl() : null;
        String topicImage = intent.getStringExtra("topic_image");
        // With no matching forum, the branch is skipped and nothing is stored or shown.
        if (forum != null) {
            pushData = new PushDataBean();
            pushData.setType("blog");
            pushData.setFid(fid);
            pushData.setPid(blogId);
            ArrayList<PushContent> ps = new ArrayList<>();
            PushContent p = new PushContent();
            p.author = intent.getStringExtra("author");
            p.authorid = intent.getStringExtra("uid");
            ps.add(p);
            pushData.setPushContents(ps);
            // The push is stored before the notification is built, so it stays recorded even if no
            // builder arrives.
            pushDataStore.savePushData(pushData);
            String title = intent.getStringExtra("title");
            String text = intent.getStringExtra("content");
            callback = new NotificationCallback() {
                @Override
                public void onBuilderReady(NotificationCompat.Builder builder) {
                    if (builder != null) {
                        // For fid 12 the tag is "12blog". Its hashCode is both the notification id
                        // and the push_notification_id extra, so the blog id plays no part in it.
                        pushTag = fid + "blog";
                        // Single-forum apps get no view/mute actions
                        if (!StringUtil.isSingleForumApp(context)) {
                            builder.addAction(R.drawable.notification_view,
                                    context.getString(R.string.notification_settings_view), createContentIntent());
                            String showText = context.getString(R.string.notification_settings_mute);
                            String did = intent.getStringExtra("did");
                            String uid = intent.getExtras().getString("uid");
                            StringBuffer stringBuffer = new StringBuffer();
                            // The action is view_blog plus the hash of forum id followed by blog
                            // id; forum 12 and blog 345 give view_blog + "12345".hashCode(), the
                            // same action the content intent uses.
                            stringBuffer.append(forum.getId()).append(blogId);
                            Intent mutePush = new Intent(context, AccountEntryActivity.class);
                            mutePush.putExtra(AccountEntryActivity.ENTRY_TYPE_KEY, 1);
                            mutePush.putExtra("showMuteDialog", true);
                            mutePush.putExtra("notification_sub_fid", intent.getExtras().getString("subfid"));
                            mutePush.putExtra("notification_forum_id", intent.getExtras().getString("fid"));
                            // Carries the same id the notification is posted under.
                            mutePush.putExtra("push_notification_id", pushTag.hashCode());
                            mutePush.putExtra("notificationType", "blog");
                            mutePush.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mutePush.setAction("view_blog" + stringBuffer.toString().hashCode());
                            Intent detailHide = mutePush;
                            // A time-based request code keeps each PendingIntent distinct, so
                            // Android does not return an earlier one with stale extras under flags
                            // 0.
                            String actionStr = "view_blog" + did + System.currentTimeMillis();
                            builder.addAction(R.drawable.notification_mute, showText, PendingIntent
                                    .getActivity(context, actionStr.hashCode(), detailHide, 0));
                        }
                        // createContentIntent runs only after pushTag has been set, since it reads
                        // pushTag.hashCode().
                        builder.setContentIntent(createContentIntent());
                        Notification noti = builder.build();
                        notificationTool.showNotification(pushTag.hashCode(), noti);
                    }
                }
            };
            // forum is non-null here; the tool calls onBuilderReady with the finished builder, or
            // with null, in which case nothing is shown.
            notificationTool.buildNotificationWithImage(iconUrl, topicImage, title, text, forum.getName(), callback);
        }
    }

    /**
     * Builds the PendingIntent that opens BlogActivity on this blog, with the forum attached and
     * the push origin marked. It needs forum and pushTag to be set first, which the callback
     * ensures.
     */
    final PendingIntent createContentIntent() {
        Intent conv = new Intent();
        conv.setClass(context, BlogActivity.class);
        conv.putExtra("notificationtab", NotificationTabFragment.messageTab);
        conv.putExtra("blogId", blogId);
        conv.putExtra("blogTitle", intent.getStringExtra("title"));
        conv.putExtra("forum", forum);
        conv.putExtra("isFromPush", true);
        conv.putExtra("need_get_config", true);
        conv.putExtra("fid", forum.getId());
        conv.putExtra("push_notification_id", pushTag.hashCode());
        // The amplitude type is added only when NotificationTool finds a non-empty one in the push
        // intent.
        String amplitudeType = NotificationTool.getAmplitudeType(intent);
        if (!StringUtil.isEmpty(amplitudeType)) {
            conv.putExtra("amplitudeType", amplitudeType);
        }
        StringBuffer pp = new StringBuffer();
        pp.append(forum.getId()).append(blogId);
        conv.setAction("view_blog" + pp.toString().hashCode());
        conv.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Each call gets its own request code from the blog id and the current time, so the view
        // action and the content intent in the callback come from separate calls.
        String showText = "view_blog" + blogId + System.currentTimeMillis();
        PendingIntent detailShow = PendingIntent.getActivity(context, showText.hashCode(), conv, 0);
        return detailShow;
    }
}
