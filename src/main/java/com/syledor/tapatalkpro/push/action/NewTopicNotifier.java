/*
 * Turns a new-topic push message, carried as extras on an Intent, into a posted Android
 * notification for one forum or subforum. showNotification first resolves the forum. It then
 * either merges the message into a locally stored PushDataBean and reposts a grouped notification,
 * or hands off to createPushDataAndNotify, which stores a fresh bean and builds a one-message
 * notification once NotificationTool has loaded the author's avatar. Three PendingIntent helpers
 * build the tap and action targets; the thread and sliding-menu helpers rewrite the shared intent
 * field in place. All three copy the current hash of notificationTag into their extras, so the
 * target activity receives whatever tag was in force when each helper ran.
 */
package com.syledor.tapatalkpro.push.action;

import android.app.Notification;
import android.app.NotificationManager;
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
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.directory.notification.NotificationTabFragment;
import com.syledor.tapatalkpro.forum.thread.ThreadActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.ThemeUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

/**
 * Handles the one Intent it was constructed with; showNotification fills the forum, id and
 * push-data fields before any helper reads them.
 */
public final class NewTopicNotifier
{
    /**
     * Forum looked up from the "fid" extra; when the lookup returns null, showNotification posts
     * nothing.
     */
    private TapatalkForum forum;

    private NotificationCallback callback;

    private PushDataStore pushDataStore;

    /**
     * Stored group for this forum or subforum, loaded or created in showNotification and attached
     * to tap intents as "pushDataBean".
     */
    private PushDataBean pushData;



    Context context;

    NotificationTool notificationTool;

    private String notificationType;

    /**
     * Incoming push Intent; threadPendingIntent and slidingMenuPendingIntent reuse and modify this
     * same object as their launch intent.
     */
    private Intent intent;

    String forumId;

    String subforumId;

    /**
     * Its hashCode is the notification id passed to postNotification and cancel; it starts empty
     * and gets a forum-based or "push_all" value before posting.
     */
    String notificationTag = "";

    private String authorAvatar;

    private String title;

    private String content;

    /**
     * Only stores its arguments and creates helpers; nothing is read from the intent until
     * showNotification.
     */
    public NewTopicNotifier(String notificationType, Context context, Intent intent)
    {
        this.notificationType = notificationType;
        this.context = context;
        this.intent = intent;

        notificationTool = new NotificationTool(this.context);
        pushDataStore = new PushDataStore(this.context);
    }

    public final void showNotification(final NotificationTool.GROUPTYPE groupType)
    {
        // getExtras() is used without a null check, so the intent must carry extras.
        forumId = intent.getExtras().getString("fid");
        subforumId = intent.getExtras().getString("subfid");
        authorAvatar = intent.getExtras().getString("author_avatar");

        forum = ForumManager.getForumById(context, forumId);
        if (forum != null)
        {
            /* find push data from local storage */
            if (!ThemeUtil.isSubforumGroupingEnabled(context))
            {
                // With subforum grouping off, every new topic in the forum shares one stored
                // group; with it on, each subforum has its own group keyed by subforumId.
                pushData = pushDataStore.getPushData("newtopic", forumId);
            } else
            {
                pushData = pushDataStore.getSubPushData("newtopic", forumId, subforumId);
            }

            if (groupType == NotificationTool.GROUPTYPE.SINGLE)/* single grouping */
            {
                if (pushData != null)/* find data from local storage */
                {
                    /* find push content from push data */
                    String notificationId = pushData.getFid()+ pushData.getPid()+ pushData.getType();
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId.hashCode());
                    ArrayList<PushContent> pushContents = pushData.getPushContents();
                    PushContent temp = new PushContent();
                    temp.author = intent.getStringExtra("author");
                    temp.authorid = intent.getStringExtra("uid");
                    temp.title = temp.author + ": " + intent.getStringExtra("title");
                    temp.content = intent.getStringExtra("content");

                    // Keeps at most eight entries: below eight the message is appended, and at
                    // eight the oldest (index 0) is dropped first. After a ninth message, the list
                    // holds messages 2 to 9.
                    if (pushContents.size() < 8) {
                        pushContents.add(temp);
                    } else {
                        pushContents.remove(0);
                        pushContents.add(temp);
                    }

                    // The count rises by one per merged message and has no cap, so it can exceed
                    // the eight entries kept; it feeds the ticker text below.
                    pushData.setCount(pushData.getCount() + 1);
                    pushData.setPushContents(pushContents);
                    pushDataStore.savePushData(pushData);
                    String shotcutTitle;
                    // Subscribed subforum name for subforumId; it is appended only when subforum
                    // grouping is on and the name is non-empty, giving "Forum Sub" rather than
                    // "Forum".
                    String yes = forum.getSubscrebeSubForumNameBySFid(subforumId);
                    if (ThemeUtil.isSubforumGroupingEnabled(context)&& !StringUtil.isEmpty(yes)) {
                        shotcutTitle = forum.getName() + " " + yes;
                    } else {
                        shotcutTitle = forum.getName();
                    }
                    // Ticker is the running count followed by a localized suffix string.
                    String tickerText = pushData.getCount() + context.getString(R.string.blank_updates);
                    NotificationCompat.Builder builder = notificationTool.createGroupedBuilder(tickerText,shotcutTitle,pushContents);
                    // Tapping the grouped notification opens the sliding menu, not a single
                    // thread.
                    builder.setContentIntent(slidingMenuPendingIntent(false));

                    // The tag follows the same key as the stored group: forum only, or forum plus
                    // subforum when grouping is on.
                    if (!ThemeUtil.isSubforumGroupingEnabled(context))
                        notificationTag = forumId + "newtopic";
                    else
                        notificationTag = forumId + subforumId + "newtopic";

                    // View and Mute actions are added only when actions are not disabled and
                    // subforum grouping is on; forum-wide grouped notifications get no actions.
                    if (!StringUtil.isActionsDisabled(context) && ThemeUtil.isSubforumGroupingEnabled(context))
                    {
                        builder.addAction(R.drawable.notification_view, context.getString(R.string.notification_settings_view),
                                slidingMenuPendingIntent(false));

                        builder.addAction(R.drawable.notification_mute, context.getString(R.string.notification_settings_mute),
                                accountEntryPendingIntent(context));
                    }

                    // Cancelling the same id first removes the previous grouped notification, so
                    // the rebuilt one replaces it.
                    manager.cancel(notificationTag.hashCode());
                    notificationTool.postNotification(notificationTag.hashCode(),builder.build());
                } else/* not find data from local storage */
                {
                    // No stored group yet: this message starts one.
                    createPushDataAndNotify(groupType);
                }

            } else if (groupType == NotificationTool.GROUPTYPE.EVERY)/* group every */
            {
                createPushDataAndNotify(groupType);
            }
        }
    }

    /**
     * Starts a new group from the incoming message and posts a one-message notification. The bean
     * is saved at once, but the notification appears only when NotificationTool calls back with a
     * builder.
     */
    private void createPushDataAndNotify(final NotificationTool.GROUPTYPE groupType)
    {
        this.title = intent.getStringExtra("author") + ": " + intent.getStringExtra("title");
        this.content = intent.getStringExtra("content");

        if (groupType == NotificationTool.GROUPTYPE.SINGLE)
        {
            // SINGLE beans store the subforum id as pid, which lets showNotification rebuild this
            // notification's id later; no count is set here.
            pushData = new PushDataBean();
            pushData.setType("newtopic");
            pushData.setFid(forumId);
            pushData.setPid(subforumId);

            ArrayList<PushContent> pushContents = new ArrayList<PushContent>();
            PushContent temp = new PushContent();
            temp.author = intent.getStringExtra("author");
            temp.authorid = intent.getStringExtra("uid");
            temp.title = this.title;
            temp.content = intent.getStringExtra("content");
            pushContents.add(temp);
            pushData.setPushContents(pushContents);
            pushDataStore.savePushData(pushData);
        } else if (groupType == NotificationTool.GROUPTYPE.EVERY)
        {
            // EVERY mode always builds a new "push_all" bean with count 1 and no pid, instead of
            // merging into a stored one.
            pushData = new PushDataBean();
            pushData.setType("push_all");
            pushData.setFid(forumId);
            pushData.setCount(1);

            ArrayList<PushContent> pushContents = new ArrayList<PushContent>();
            PushContent temp = new PushContent();
            temp.author = intent.getStringExtra("author");
            temp.authorid = intent.getStringExtra("uid");
            temp.title = this.title;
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
                        // Every EVERY-mode notification uses the same "push_all" tag, so they all
                        // share one id.
                        notificationTag = "push_all";

                    }else
                    {
                        // The tag is set before the pending intents below are built, so their
                        // push_notification_id extra carries this tag's hash.
                        notificationTag = forumId + subforumId + "newtopic";
                    }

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
        // Avatar loading and the builder are handled by NotificationTool; title is the "author:
        // title" line and content is the message body.
        notificationTool.loadAvatarAndBuild(authorAvatar, title, content,forum.getName(), callback);
    }



    /**
     * Points the shared intent at ThreadActivity for topic "did", with post "pid" attached when
     * present. Because the intent object is modified, a second call rewrites the extras set by the
     * first.
     */
    private PendingIntent threadPendingIntent(boolean isReply) {
        String topicId = intent.getStringExtra("did");
        String thisPostId = intent.getStringExtra("pid");
        String userId = intent.getExtras().getString("uid");
        Topic topic = new Topic();
        topic.setNewPost(true);
        topic.setId(topicId);
        if (thisPostId != null) {
            topic.setPostId(thisPostId);
        }
        intent.setClass(context, ThreadActivity.class);
        intent.putExtra("notificationtab", NotificationTabFragment.subscriptionTab);
        intent.putExtra("pushDataBean", pushData);
        intent.putExtra("topic", topic);
        intent.putExtra("post_id", thisPostId);
        intent.putExtra("isFromPush", true);
        intent.putExtra("forum", forum);
        intent.putExtra("forumId", "" + forum.getId());
        intent.putExtra("viewsubscribe", true);
        // A non-empty value from NotificationTool.getAmplitudeType is kept. Otherwise an empty
        // "uid" marks a guest (Push_GuestNewtopic), and any other value gives Push_SubscribedSF.
        String amplitudeType = NotificationTool.getAmplitudeType(intent);
        intent.putExtra("push_notification_id", this.notificationTag.hashCode());

        if (!StringUtil.isEmpty(amplitudeType)) {
            intent.putExtra("amplitudeType", amplitudeType);
        } else if (StringUtil.isEmpty(userId)) {
            intent.putExtra("amplitudeType", "Push_GuestNewtopic");
        } else {
            intent.putExtra("amplitudeType", "Push_SubscribedSF");
        }
        intent.putExtra("isOpenNavFromPush", true);

        if (thisPostId != null) {
            intent.putExtra("post_id", thisPostId);
            intent.putExtra("getPost", true);
        }
        if (isReply) {
            intent.putExtra("showMuteDialog", true);
            intent.putExtra("notificationType", notificationType);
            intent.putExtra("notification_sub_fid", intent.getExtras().getString("subfid"));
        }
        intent.putExtra("need_get_config", true);

        // Intent matching ignores extras, so the action carries a hash of forum id and topic id to
        // keep intents for different topics distinct.
        intent.setAction("viewsubscribe" + (forum.getId() + topicId).hashCode());
        // setFlags replaces any flags already on the reused intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code mixes in the current time, so calls at different moments give different
        // request codes; flags 0 means a matching existing PendingIntent keeps its original
        // extras.
        return PendingIntent.getActivity(context, ("viewsubscribe" + topicId + System.currentTimeMillis()).hashCode(), intent, 0);
    }


    /**
     * Reuses the incoming intent to open SlidingMenuActivity on the forum; this is the tap target
     * of the grouped notification.
     */
    private PendingIntent slidingMenuPendingIntent(boolean isReply)
    {
        String threadId = intent.getStringExtra("did");

        intent.setClass(context, SlidingMenuActivity.class);
        intent.putExtra("pushDataBean", pushData);
        intent.putExtra("forum", forum);
        intent.putExtra("forumId", "" + forum.getId());
        String userId = intent.getExtras().getString("uid");
        String amplitudeType = NotificationTool.getAmplitudeType(intent);


        // A non-empty amplitude type from the push is kept; otherwise guests and logged-in users
        // get separate local-grouping labels.
        if (!StringUtil.isEmpty(amplitudeType))
        {
            intent.putExtra("amplitudeType", amplitudeType);
        } else
        {
            if(StringUtil.isEmpty(userId)) {
                intent.putExtra("amplitudeType", "Push_SubscribedSF_Guest_LocalGrouping");
            }else {
                intent.putExtra("amplitudeType", "Push_GroupedSubSF_Local");
            }
        }

        // With a subforum id and grouping on, the menu opens that subforum as a shortcut;
        // otherwise the extras request the subscription view from push.
        if(!StringUtil.isEmpty(subforumId)&&ThemeUtil.isSubforumGroupingEnabled(context)){
            intent.putExtra("shortcut", true);
            intent.putExtra("shortcutID", subforumId);
            intent.putExtra("fromNotificationGroupPush", true);
        }else{
            intent.putExtra("isFromPush", true);
            intent.putExtra("viewsubscribe", true);
        }

        intent.putExtra("push_notification_id", this.notificationTag.hashCode());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return PendingIntent.getActivity(context, ("viewsubscribe" + threadId + System.currentTimeMillis()).hashCode(), intent, 0);
    }

    /**
     * Builds a separate intent, reading the shared one but not changing it, that opens tab 1 of
     * AccountEntryActivity with a mute dialog for this forum and subforum.
     */
    private PendingIntent accountEntryPendingIntent(Context context) {
        String threadId = intent.getStringExtra("did");
        String userId = intent.getExtras().getString("uid");
        Intent realIntent = new Intent(context, AccountEntryActivity.class);
        realIntent.putExtra(AccountEntryActivity.TAB_EXTRA, 1);
        realIntent.putExtra("showMuteDialog", true);
        realIntent.putExtra("notification_sub_fid", intent.getExtras().getString("subfid"));
        realIntent.putExtra("notification_forum_id", intent.getExtras().getString("fid"));
        realIntent.putExtra("push_notification_id", this.notificationTag.hashCode());
        realIntent.putExtra("notification_subforum_push", true);
        // An empty "uid" marks the push as a guest new-topic notification for the mute screen.
        if (StringUtil.isEmpty(userId)) {
            realIntent.putExtra("notificationType", "guest_newtopic");
        } else {
            realIntent.putExtra("notificationType", "newtopic");
        }

        realIntent.setAction("viewsubscribe" + (forum.getId() + threadId).hashCode());
        realIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(this.context, ("viewsubscribe" + threadId + System.currentTimeMillis()).hashCode(), realIntent, 0);
    }

}
