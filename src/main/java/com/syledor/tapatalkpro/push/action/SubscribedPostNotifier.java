/*
 * Turns a push about a new post in a subscribed topic into an Android notification.
 * showNotification resolves the forum and loads the stored "sub" group for the forum and topic
 * (the "did" extra). An existing group gains the post's author if that author is not already
 * listed, and the notification text names the listed authors. A missing group, or EVERY mode, goes
 * to createPushDataAndNotify, which saves a new bean and shows the single post. On both paths the
 * notification is posted only when NotificationTool's avatar loading calls back with a builder.
 * That callback sets notificationTag before building the tap and action intents, whose
 * push_notification_id extra comes from that tag. The two thread helpers modify the incoming
 * intent in place; the account helper builds a new one.
 */
package com.syledor.tapatalkpro.push.action;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.PushDataStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.notification.NotificationTabFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * Handles the one Intent it was constructed with; showNotification sets forumId, topicId, forum
 * and pushData before any helper reads them.
 */
public final class SubscribedPostNotifier
{
    private TapatalkForum forum;

    private PushDataStore pushDataStore;

    /**
     * Stored group for this topic; it is sent to ThreadActivity as "pushDataBean".
     */
    private PushDataBean pushData;

    private NotificationCallback callback;

    Context context;

    NotificationTool notificationTool;

    private String notificationType;

    /**
     * Its hashCode is the notification id; it starts empty and is set inside the builder callbacks
     * before posting.
     */
    String notificationTag = "";

    /**
     * Incoming push Intent; both thread helpers reuse and modify this object as their launch
     * intent.
     */
    private Intent intent;

    private String authorAvatar;

    /**
     * content starts empty and, in the grouped path, is built up by appending the author list,
     * then the post_in string and the topic title.
     */
    private String topicTitle = "", title = "",content = "";

    /**
     * Topic id comes from the "did" extra and, with forumId, keys the stored group and the
     * notification tag.
     */
    String forumId, topicId;

    public SubscribedPostNotifier(String notificationType, Context context, Intent intent)
    {
        this.notificationType = notificationType;
        this.context = context;
        this.intent = intent;

        notificationTool = new NotificationTool(this.context);
        pushDataStore = new PushDataStore(this.context);
    }

    public final void showNotification(final NotificationTool.GROUPTYPE groupType)
    {
        forumId = intent.getExtras().getString("fid");
        topicId = intent.getExtras().getString("did");
        authorAvatar = intent.getExtras().getString("author_avatar");

        forum = ForumManager.getForumById(context, forumId);
        // Keyed by forum id and topic id, so each subscribed topic keeps its own list. The group
        // is loaded before the forum check but used only when the forum exists.
        pushData = pushDataStore.getSubPushData("sub", forumId, topicId);
        if (forum != null)
        {
            if (groupType == NotificationTool.GROUPTYPE.SINGLE)/* single grouping */
            {
                if (pushData != null)/* find data from local storage */
                {
                    /* find push content from push data */
                    title = intent.getStringExtra("title");
                    // Localized text placed between the author list and the topic title in the
                    // body.
                    String reply_title = context.getResources().getString(R.string.post_in);
                    ArrayList<PushContent> pushContents = pushData.getPushContents();
                    // The new entry records only author name and id; the grouped text is built
                    // from author names alone.
                    PushContent temp = new PushContent();
                    temp.author = intent.getStringExtra("author");
                    temp.authorid = intent.getStringExtra("uid");

                    // Below three entries, the author is appended only if no stored entry has the
                    // same name; a null name never matches, so a null author is always appended.
                    if (pushContents.size() < 3)
                    {
                        boolean isExist = false;
                        for (int i = 0; i < pushContents.size(); i++) {
                            if (pushContents.get(i).author != null
                                    && temp.author != null
                                    && pushContents.get(i).author.equals(temp.author))
                            {
                                isExist = true;
                            }
                        }
                        if (!isExist)
                            pushContents.add(temp);
                    } else {
                        boolean isExist = false;
                        for (int i = 0; i < pushContents.size(); i++)
                        {
                            if (pushContents.get(i).author != null
                                    && temp.author != null
                                    && pushContents.get(i).author.equals(temp.author))
                            {
                                isExist = true;
                            }
                        }
                        if (!isExist) {
                            pushContents.remove(0);
                            pushContents.add(temp);
                        }
                    }
                    // The group is saved even when the author was already listed.
                    pushData.setPushContents(pushContents);
                    pushDataStore.savePushData(pushData);
                    // list the authors, newest first
                    for (int k = pushContents.size() - 1; k >= 0;)
                    {
                        if (k != 0)
                        {
                            content = content + pushContents.get(k).author + ", ";
                        }
                        else
                            content = content + pushContents.get(k).author + context.getString(R.string.notificationsub_andothers);
                        k--;
                    }
                    // The post_in string and the raw topic title close the body, after the author
                    // list.
                    content = content + reply_title + intent.getStringExtra("title");

                    callback = new NotificationCallback() {
                        @Override
                        public final void  onBuilderReady(android.support.v4.app.NotificationCompat.Builder builder) {
                            if (builder != null) {

                                // One tag per forum and topic, so each new post for the same topic
                                // reuses the same notification id.
                                notificationTag = forumId + topicId + "sub";

                                if (!StringUtil.isActionsDisabled(context))
                                {
                                    // Grouped notifications use threadGroupedPendingIntent for
                                    // both the View action and the tap target.
                                    builder.addAction(R.drawable.notification_view,
                                            context.getString(R.string.notification_settings_view),
                                            threadGroupedPendingIntent(false));

                                    builder.addAction(R.drawable.notification_mute,
                                            context.getString(R.string.notification_settings_mute),
                                            accountEntryPendingIntent(context));
                                }

                                builder.setContentIntent(threadGroupedPendingIntent(false));
                                Notification notification = builder.build();
                                notificationTool.postNotification(notificationTag.hashCode(),notification);

                            }
                        }
                    };
                    // title here is the plain topic title from the push, not "author: title".
                    notificationTool.loadAvatarAndBuild(authorAvatar, title, content,forum.getName(), callback);

                } else/* not find data from local storage */
                {
                    createPushDataAndNotify(groupType);
                }
            } else if (groupType == NotificationTool.GROUPTYPE.EVERY)/* group every */
            {
                createPushDataAndNotify(groupType);
            }

        }
    }

    /**
     * Starts a new group from this post and shows it alone. The bean is saved at once, and the
     * notification is posted only from the callback.
     */
    private void createPushDataAndNotify(final NotificationTool.GROUPTYPE groupType)
    {
        // In both branches the title becomes "author: title", and content is the post body from
        // the push.
        String author = intent.getStringExtra("author");

        if (notificationType.equals("sub"))
        {
            title = author + ": " + intent.getStringExtra("title");
        } else
        {
            title = author + ": " + intent.getStringExtra("title");
        }
        content = intent.getStringExtra("content");

        if (groupType == NotificationTool.GROUPTYPE.SINGLE)/* single grouping */
        {
            // SINGLE beans store the topic id as pid under type "sub", matching the key
            // showNotification loads with.
            pushData = new PushDataBean();
            pushData.setType("sub");
            pushData.setFid(forumId);
            pushData.setPid(topicId);

            ArrayList<PushContent> pushContents = new ArrayList<PushContent>();
            PushContent temp = new PushContent();
            temp.author = intent.getStringExtra("author");
            temp.authorid = intent.getStringExtra("uid");
            temp.title = title;
            temp.content = intent.getStringExtra("content");

            pushContents.add(temp);
            pushData.setPushContents(pushContents);
            pushDataStore.savePushData(pushData);
        } else if (groupType == NotificationTool.GROUPTYPE.EVERY)/* group every */
        {
            // EVERY mode always builds a new "push_all" bean with count 1 and no pid, instead of
            // merging.
            pushData = new PushDataBean();
            pushData.setType("push_all");
            pushData.setFid(forumId);
            pushData.setCount(1);

            ArrayList<PushContent> pushContents = new ArrayList<PushContent>();
            PushContent temp = new PushContent();
            temp.author = intent.getStringExtra("author");
            temp.authorid = intent.getStringExtra("uid");
            temp.title = title;
            temp.content = intent.getStringExtra("content");

            pushContents.add(temp);
            pushData.setPushContents(pushContents);
            pushDataStore.savePushData(pushData);
        }

        // A null builder from NotificationTool posts nothing.
        callback = new NotificationCallback() {
            @Override
            public final void  onBuilderReady(android.support.v4.app.NotificationCompat.Builder builder) {
                if (builder != null) {
                    if(groupType == NotificationTool.GROUPTYPE.EVERY)
                    {
                        // All EVERY-mode notifications share the "push_all" tag and therefore one
                        // id.
                        notificationTag = "push_all";

                    }else
                    {
                        notificationTag = forumId + topicId + "sub";
                    }

                    // View and Mute actions appear unless the user disabled actions; both are
                    // built after the tag is set, so they carry its hash.
                    if (!StringUtil.isActionsDisabled(context)) {
                        builder.addAction(R.drawable.notification_view,
                                context.getString(R.string.notification_settings_view),
                                threadPendingIntent(false));

                        builder.addAction(R.drawable.notification_mute,
                                context.getString(R.string.notification_settings_mute),
                                accountEntryPendingIntent(context));
                    }

                    builder.setContentIntent(threadPendingIntent(false));
                    Notification notification = builder.build();
                    notificationTool.postNotification(notificationTag.hashCode(),notification);

                }
            }
        };
        notificationTool.loadAvatarAndBuild(authorAvatar, title, content,forum.getName(), callback);
    }

    /**
     * Reuses the incoming intent to open ThreadActivity on topic "did", attaching post "pid" when
     * present; this is the tap target of the one-post notification.
     */
    private PendingIntent threadPendingIntent(boolean isReply) {
        String threadId = intent.getStringExtra("did");
        String postId = intent.getStringExtra("pid");
        intent.getExtras().getString("uid");
        Topic topic = new Topic();
        topic.setNewPost(true);
        topic.setId(threadId);
        if (postId != null) {
            topic.setPostId(postId);
        }
        intent.setClass(context, ThreadActivity.class);
        intent.putExtra("notificationtab", NotificationTabFragment.subscriptionTab);
        intent.putExtra("pushDataBean", pushData);
        intent.putExtra("topic", topic);
        intent.putExtra("post_id", postId);
        intent.putExtra("isFromPush", true);
        intent.putExtra("forum", forum);
        intent.putExtra("forumId", "" + forum.getId());
        intent.putExtra("viewsubscribe", true);
        intent.putExtra("push_notification_id", this.notificationTag.hashCode());
        String amplitudeType = NotificationTool.getAmplitudeType(intent);

        // A non-empty amplitude type from the push is kept; otherwise the generic Push_Sub label
        // is used.
        if (!StringUtil.isEmpty(amplitudeType)) {
            intent.putExtra("amplitudeType", amplitudeType);
        } else {
            intent.putExtra("amplitudeType", "Push_Sub");
        }
        intent.putExtra("isOpenNavFromPush", true);
        intent.putExtra("openMode", "2");
        if (postId != null) {
            intent.putExtra("post_id", postId);
            intent.putExtra("getPost", true);
        }
        intent.putExtra("need_get_config", true);
        if (isReply) {
            intent.putExtra("showMuteDialog", true);
            intent.putExtra("notification_topic_id", intent.getExtras().getString("did"));
        }
        intent.putExtra("open_notification_sub", true);

        // Intent matching ignores extras, so the action carries a hash of forum id and topic id to
        // keep intents for different topics distinct.
        intent.setAction("viewsubscribe" + (forum.getId() + threadId).hashCode());
        // setFlags replaces any flags already on the reused intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code mixes in the current time, so calls at different moments give different
        // request codes; flags 0 means a matching existing PendingIntent keeps its original
        // extras.
        return PendingIntent.getActivity(context, ("viewsubscribe" + threadId + System.currentTimeMillis()).hashCode(), intent, 0);
    }

    /**
     * Like threadPendingIntent, but it sets no post_id or getPost extras and always labels
     * analytics as Push_GroupedTopic_Local; the grouped notification uses it.
     */
    private PendingIntent threadGroupedPendingIntent(boolean isReply) {
        String threadId = intent.getStringExtra("did");
        String userId = intent.getExtras().getString("uid");
        Topic topic = new Topic();
        topic.setNewPost(true);
        topic.setId(threadId);
        intent.setClass(context, ThreadActivity.class);
        intent.putExtra("notificationtab", NotificationTabFragment.subscriptionTab);
        intent.putExtra("pushDataBean", pushData);
        intent.putExtra("topic", topic);
        intent.putExtra("isFromPush", true);
        intent.putExtra("forum", forum);
        intent.putExtra("forumId", "" + forum.getId());
        intent.putExtra("viewsubscribe", true);
        intent.putExtra("amplitudeType", "Push_GroupedTopic_Local");

        intent.putExtra("isOpenNavFromPush", true);
        intent.putExtra("need_get_config", true);
        intent.putExtra("push_notification_id", this.notificationTag.hashCode());

        // For the mute prompt, an empty "uid" makes the type guest_newtopic; otherwise the
        // notifier's own notificationType is used.
        if (isReply) {
            intent.putExtra("showMuteDialog", true);
            if (!StringUtil.isEmpty(userId)) {
                intent.putExtra("notificationType", notificationType);
            } else {
                intent.putExtra("notificationType", "guest_newtopic");
            }
            intent.putExtra("notification_topic_id", intent.getExtras().getString("did"));
        }

        intent.setAction("viewsubscribe" + (forum.getId() + threadId).hashCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, ("viewsubscribe" + threadId + System.currentTimeMillis()).hashCode(), intent, 0);
    }

    /**
     * Builds a separate intent, reading the shared one but not changing it, that opens tab 1 of
     * AccountEntryActivity with a mute dialog for this topic, typed "sub".
     */
    private PendingIntent accountEntryPendingIntent(Context context) {
        String threadId = intent.getStringExtra("did");
        intent.getExtras().getString("uid");
        Intent realIntent = new Intent(context, AccountEntryActivity.class);
        realIntent.putExtra(AccountEntryActivity.TAB_EXTRA, 1);
        realIntent.putExtra("showMuteDialog", true);
        realIntent.putExtra("notification_topic_id", intent.getExtras().getString("did"));
        realIntent.putExtra("notificationType", "sub");
        realIntent.putExtra("push_notification_id", this.notificationTag.hashCode());
        realIntent.putExtra("notification_topic_title", topicTitle);
        realIntent.putExtra("notification_forum_id", intent.getStringExtra("fid"));

        // Uses the same forum-and-topic action hash as the thread intents, so the Mute target
        // stays distinct for each topic.
        realIntent.setAction("viewsubscribe" + (forum.getId() + threadId).hashCode());
        realIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this.context, ("viewsubscribe" + threadId + System.currentTimeMillis()).hashCode(), realIntent, 0);
    }
}
