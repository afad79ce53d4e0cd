/*
 * Turns a like or thank push, carried as intent extras, into a notification that opens the liked
 * post. show() looks up the forum, checks the per-forum setting, then merges the sender into a
 * stored record of recent authors for that forum and item so the text can list several names. It
 * hands avatar, title and text to NotificationTool.showNotification with a callback. When the
 * builder arrives, the callback rewrites the same incoming intent into a ThreadActivity launch and
 * posts the notification. The callback reads the forum and pushData fields, so show() sets both
 * before showNotification is called.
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

public final class LikeNotification {
    Context context;
    Intent intent;
    NotificationTool notificationTool;
    TapatalkForum forum;
    private NotificationCallback callback;
    private PushDataStore pushDataStore;
    PushDataBean pushData;
    /**
     * Any value other than "like" is treated as a thank, both for the wording and for the stored
     * record's type.
     */
    String type;

    public LikeNotification(String type,Context context, Intent intent) {
        this.type = type;
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context);
        pushDataStore = new PushDataStore(this.context);
    }

    /**
     * Returns without showing anything when the forum id is unknown or likes are off for it. The
     * intent must carry extras, since getExtras() returns null otherwise and the first lookup
     * throws.
     */
    public final void show() {
        String fid = intent.getExtras().getString("fid");
        String did = intent.getExtras().getString("did");
        String avatar = intent.getExtras().getString("author_avatar");
        forum = ForumManager.getForumById(context, fid);
        if (forum != null) {
            // Integer.valueOf throws NumberFormatException when fid is null or not numeric.
            boolean isActive = NotificationSettings.isNotificationEnabled(context, Integer.valueOf(fid));
            if (!isActive) return;
            String interactionString;
            if (type.equals("like")) {
                interactionString = context
                        .getResources()
                        .getString(
                                R.string.notificationme_likeyourpost);
            } else {
                interactionString = context
                        .getResources()
                        .getString(
                                R.string.notificationme_thankedyourpost);
            }
            // The interaction string is joined directly after the author name, so any spacing has
            // to come from the string resource. A missing author extra shows up as the text
            // "null".
            String title = intent.getStringExtra("author") + interactionString;
            String content = "";
            // The record is looked up with type "like" for both likes and thanks, keyed by forum
            // and item id. Null means no record exists yet for this item.
            pushData = pushDataStore.getPushData("like", fid, did);
            // First push for the item: the text names one author, followed by the interaction and
            // the post title.
            if (pushData == null) {
                content = intent.getStringExtra("author") + interactionString
                        + intent.getStringExtra("title");
                // A new one-author record is saved so that later pushes for the same item can
                // extend it.
                pushData = new PushDataBean();
                if (type.equals("like")) {
                    pushData.setType("like");
                }else {
                    pushData.setType("thank");
                }
                pushData.setFid(fid);
                pushData.setPid(did);
                ArrayList<PushContent> pushContents = new ArrayList<PushContent>();
                PushContent pushContent = new PushContent();
                pushContent.author = intent.getStringExtra("author");
                pushContent.authorid = intent.getStringExtra("uid");
                pushContents.add(pushContent);
                pushData.setPushContents(pushContents);
                pushDataStore.savePushData(pushData);
            } else {
                // The stored list is edited in place and then written back below.
                ArrayList<PushContent> pushContents = pushData.getPushContents();
                PushContent pushContent = new PushContent();
                pushContent.author = intent.getStringExtra("author");
                pushContent.authorid = intent.getStringExtra("uid");
                // Keep the last three authors; an author already listed is not added again
                if (pushContents.size() < 3) {
                    boolean isRepeat = false;
                    for (int i_repeat = 0; i_repeat < pushContents.size(); i_repeat++) {
                        String s = pushContents.get(i_repeat).author;
                        boolean repeat = (!StringUtil.isEmpty(s) && s.equals(pushContent.author));
                        if (repeat) {
                            isRepeat = true;
                            break;
                        }
                    }
                    if (!isRepeat) pushContents.add(pushContent);
                } else {
                    // With three or more stored authors, the oldest is dropped and the new one
                    // appended, with no duplicate check; e.g. [A,B,C] plus D gives [B,C,D].
                    pushContents.remove(0);
                    pushContents.add(pushContent);
                }
                pushData.setPushContents(pushContents);
                pushDataStore.savePushData(pushData);
                // Names are joined with ", " and the andothers string follows the last one; e.g.
                // [A,B] gives "A, B" + andothers + interaction + title. A repeat author who was
                // kept out of the list still triggers a notification, worded from the stored
                // names.
                for (int i = 0; i < pushContents.size(); i++) {
                    if (i != pushContents.size() - 1)
                        content = content + pushContents.get(i).author + ", ";
                    else
                        content = content
                                + pushContents.get(i).author
                                + context
                                .getString(R.string.notificationsub_andothers);
                }
                content = content + interactionString
                        + intent.getStringExtra("title");
            }
            // Runs once showNotification has a builder. It turns the incoming intent into the tap
            // target, so the extras read in show() are still present.
            callback = new NotificationCallback(){
                @Override
                public void onBuilderReady(NotificationCompat.Builder builder) {
                    if (builder != null) {
                        String actionName;
                        Topic topc = new Topic();
                        String topicId = intent.getStringExtra("did");
                        String pid = intent.getStringExtra("pid");
                        topc.setNewPost(true);
                        topc.setId(topicId);
                        // actionName only feeds the notification id, which keeps likes and thanks
                        // on one item apart.
                        actionName = type.equals("like") ? "like" : "thank";
                        // pid is optional. Without it the Topic carries only the topic id, and
                        // post_id is still put, as null.
                        if (pid != null) topc.setPostId(pid);
                        intent.setClass(context,
                                ThreadActivity.class);
                        intent.putExtra("notificationtab",
                                NotificationTabFragment.youTab);
                        intent.putExtra("topic", topc);
                        intent.putExtra("post_id", pid);
                        intent.putExtra("isFromPush", true);
                        intent.putExtra("pushDataBean", pushData);
                        intent.putExtra("forum", forum);
                        intent.putExtra("forumId", forum.getId() + "");
                        intent.putExtra("viewlike", true);
                        intent.putExtra("need_get_config", true);
                        intent.putExtra("getPost",true);
                        // An amplitude type already derived from the intent takes precedence;
                        // otherwise the fixed like label is recorded.
                        String amplitudeType = NotificationTool.getAmplitudeType(intent);
                        if (!StringUtil.isEmpty(amplitudeType)) {
                            intent.putExtra("amplitudeType", amplitudeType);
                        } else {
                            intent.putExtra("amplitudeType", "Push_ViewLike");
                        }
                        // The action embeds a hash of forum id plus topic id. Intent.filterEquals
                        // compares actions, so intents for different topics stay distinct.
                        intent.setAction("viewlike" + (forum.getId() + topicId).hashCode());
                        // setFlags replaces any flags the incoming intent already carried.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Adding the current time to the request code makes this PendingIntent
                        // differ from earlier ones. With flags 0, Android therefore does not
                        // return an older PendingIntent carrying stale extras.
                        builder.setContentIntent(PendingIntent
                                .getActivity(
                                        context,
                                        ("viewlike" + topicId + System
                                                .currentTimeMillis())
                                                .hashCode(), intent, 0));
                        Notification notification = builder.build();
                        // The id depends only on forum, item and kind, so a later like on the same
                        // item reuses it.
                        notificationTool.show(
                                (fid + did + actionName).hashCode(),
                                notification);
                    }
                }
            };
            notificationTool.showNotification(avatar, title, content, forum.getName(),callback);
        }
    }
}
