/*
 * Collapses new-topic and subscription pushes into one summary notification covering every forum
 * that has pending updates. When the store holds no push_all entries, the push is passed on to
 * SubscribedPostNotifier or NewTopicNotifier, chosen by type and settings, and this method stores
 * nothing itself. Otherwise the forum's entry is counted up or created, the list is reloaded, and
 * a title is built from the total count and the forum names. NotificationTool builds the summary,
 * and the callback posts it under the fixed push_all tag, so each new push replaces the previous
 * summary.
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
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.NotificationSettings;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class GroupNotification {

    private NotificationCallback callback;
    TapatalkForum forum;
    Context context;
    Intent intent;
    NotificationTool notificationTool;
    /**
     * Set to push_all in the callback just before use; its hashCode is the notification id.
     */
    String groupTag = "";
    private ArrayList<PushDataBean> pushDatas;
    private PushDataStore pushDataStore;
    /**
     * Set only when a single forum is pending; with several forums it keeps its earlier value,
     * which is null on a fresh instance.
     */
    private String iconUrl;
    private String type;
    private String forumName;
    /**
     * Read from the push extras, and must be numeric for the settings checks, which parse it with
     * Integer.valueOf.
     */
    String fid;

    public GroupNotification(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        notificationTool = new NotificationTool(this.context);
        pushDataStore = new PushDataStore(this.context);
    }

    public final void showNotification() {

        fid = intent.getExtras().getString("fid");
        forum = ForumManager.getForumById(context, fid);
        type = intent.getExtras().getString("type");
        pushDatas = pushDataStore.getPushDataByType("push_all");
        PushDataBean pushData = null;

        // Nothing grouped yet: show this push on its own
        if (pushDatas.size() == 0) {
            // A sub push needs subscription pushes enabled for the forum; the subscribed-topic
            // setting then chooses between the subscribed-post and new-topic notifier.
            if ("sub".equals(type)) {
                if (NotificationSettings.isSubscriptionPushEnabled(context, Integer.valueOf(fid))) {
                    if (ThemeUtil.isSubscribedTopicPushEnabled(context)) {
                        new SubscribedPostNotifier("sub", context, intent)
                                .showNotification(NotificationTool.GROUPTYPE.EVERY);
                    } else {
                        new NewTopicNotifier("newtopic", context, intent)
                                .showNotification(NotificationTool.GROUPTYPE.EVERY);
                    }
                }
            } else {
                // Any other type goes straight to the new-topic check.
                if (NotificationSettings.isNewTopicPushEnabled(context, Integer.valueOf(fid)) != false) {
                    new NewTopicNotifier("newtopic", context, intent)
                            .showNotification(NotificationTool.GROUPTYPE.EVERY);
                }
            }
        } else {
            // Like NewTopicNotifier, a push of a forum that is not followed is neither shown nor
            // stored.
            if (forum == null) {
                return;
            }
            callback = new NotificationCallback() {

                @Override
                public void onBuilderReady(NotificationCompat.Builder builder) {
                    if (builder != null) {
                        Intent account;
                        groupTag = "push_all";
                        // Single-forum apps open the forum as a shortcut; the others open
                        // AccountEntryActivity with the open_notification_sub flag.
                        if (StringUtil.isSingleForumApp(context)) {
                            account = new Intent(context, SlidingMenuActivity.class);
                            account.putExtra("shortcut", true);
                            account.putExtra("shortcutID", intent.getExtras().getString("subfid"));
                            account.putExtra("forumName", forum.getName());
                            account.putExtra("shortcutURL", forum.getUrl());
                            account.putExtra("forumId", fid);
                            account.putExtra("fromNotificationGroup", false);
                        } else {
                            account = new Intent(context, AccountEntryActivity.class);
                            account.putExtra("open_notification_sub", true);
                            account.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            account.putExtra("amplitudeType",
                                    "Push_GroupedSubSF_Local");
                        }
                        // The request code comes from the current time, so each summary gets a new
                        // PendingIntent rather than a reused one.
                        builder.setContentIntent(PendingIntent.getActivity(context,
                                ("view_group_all" + System.currentTimeMillis()).hashCode(),
                                account, 0));
                        Notification noti = builder.build();
                        notificationTool.showNotification(groupTag.hashCode(), noti);
                    }

                }
            };

            // The loop does not stop at a match, so if one forum has several entries, the last one
            // is used.
            for (int i = 0; i < pushDatas.size(); i++) {
                if (pushDatas.get(i).getFid().equals(fid)) {
                    pushData = pushDatas.get(i);
                }
            }

            if (pushData != null) {
                // A forum already in the group only has its count raised, and this push's content
                // is not kept.
                pushData.setCount(pushData.getCount() + 1);
                pushDataStore.savePushData(pushData);
            } else {

                // This is the forum's first push in the group, so a new entry starts at count 1
                // with this push's author, title and content.
                String did = intent.getExtras().getString("did");
                String title = intent.getStringExtra("title");

                PushDataBean pushData1 = new PushDataBean();
                pushData1.setType("push_all");
                pushData1.setFid(fid);

                ArrayList<PushContent> ps = new ArrayList<>();
                PushContent p = new PushContent();
                p.author = intent.getStringExtra("author");
                p.authorid = intent.getStringExtra("uid");
                p.title = title;
                p.content = intent.getStringExtra("content");
                ps.add(p);

                pushData1.setPushContents(ps);
                pushData1.setCount(1);
                pushDataStore.savePushData(pushData1);
            }

            // Reloaded so the list includes the entry just added or updated.
            pushDatas = pushDataStore.getPushDataByType("push_all");

            // With one forum the summary takes that forum's icon and name; with more, a fixed
            // label is used.
            if (pushDatas.size() == 1) {
                iconUrl = forum.getIconUrl();
                forumName = forum.getName();
            } else {
                forumName = "Tapatalk";
            }

            // Sums the counts of all entries; counts 2, 1 and 3 give 6, the number formatted into
            // the title.
            int loginCount = 0;
            for (int i = 0; i < pushDatas.size(); i++) {
                loginCount += pushDatas.get(i).getCount();
            }
            String title = context.getString(R.string.every_group_you_have_updates, loginCount);

            String infoLogin = "";
            // With more than three forums, only the first three are named, followed by a remainder
            // phrase. Five forums give "A, B, C" plus the plural string with 2, and four give the
            // singular string with 1.
            if (pushDatas.size() > 3) {
                for (int i = 0; i < pushDatas.size(); i++) {
                    String login = pushDatas.get(i).getFid();
                    TapatalkForum forum1 = ForumManager.getForumById(context, login);

                    if (i < 2) {
                        infoLogin += forum1.getName() + ", ";
                    } else if (i < 3) {
                        infoLogin += forum1.getName();
                    }
                }
                int size3 = pushDatas.size() - 3;
                if (size3 == 1) {
                    infoLogin += context.getString(R.string.every_group_other_forum, size3);
                } else {
                    infoLogin += context.getString(R.string.every_group_other_forums, size3);
                }
            } else {
                // Three or fewer forums are all named, separated by commas with none after the
                // last; two forums give "A, B".
                for (int i = 0; i < pushDatas.size(); i++) {
                    String login = pushDatas.get(i).getFid();
                    TapatalkForum forum1 = ForumManager.getForumById(context, login);
                    if (i == pushDatas.size() - 1) {
                        infoLogin += forum1.getName();
                    } else {
                        infoLogin += forum1.getName() + ", ";
                    }
                }
            }

            title += infoLogin;
            String text;
            if (StringUtil.isSingleForumApp(context)) {
                text = "Sample Discussion Board";
            } else {
                text = "Tapatalk";
            }

            // Building is handed to the tool along with the total count; the callback posts the
            // summary once the builder is ready.
            notificationTool.buildGroupNotification(iconUrl, text, title, "", loginCount, callback);
        }
    }
}
