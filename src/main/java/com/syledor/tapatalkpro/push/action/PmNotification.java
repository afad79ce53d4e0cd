/*
 * Builds a notification for an incoming private message and makes tapping it open the message
 * screen. show() checks that the forum is known and its conversation pushes are on. It records the
 * sender in a new one-author push record and passes avatar, title and message text to
 * NotificationTool.showNotification. The callback turns the incoming intent itself into a
 * PMContentActivity launch carrying a minimal PrivateMessage built from the push extras, then
 * posts the notification. Nothing is read back from the store; each message starts a new record.
 */
package com.syledor.tapatalkpro.push.action;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.PushDataStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.notification.NotificationTabFragment;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.NotificationSettings;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.util.ArrayList;

public final class PmNotification {
    Context context;
    Intent intent;
    NotificationTool notificationTool;
    TapatalkForum forum;
    private NotificationCallback callback;
    /**
     * Set by show() before the callback is created. The callback puts it in the launch intent.
     */
    PushDataBean pushData;
    private PushDataStore pushDataStore;


    public PmNotification(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        this.notificationTool = new NotificationTool(this.context);
        pushDataStore = new PushDataStore(this.context);
    }

    /**
     * Returns silently when the forum is unknown or its private-message pushes are off; a non-numeric fid
     * throws from Integer.valueOf.
     */
    public final void show() {
        String fid = intent.getExtras().getString("fid");
        String did = intent.getExtras().getString("did");
        String avatar = intent.getExtras().getString("author_avatar");
        forum = ForumManager.getForumById(context, fid);
        if (forum != null) {
            boolean isActive = NotificationSettings
                    .isConversationPushEnabled(context,
                            Integer.valueOf(fid));
            if (!isActive) return;
            // The title reads "sender: subject"; any missing extra appears as "null" in the text.
            String title = intent.getStringExtra("author") + ": " + intent.getStringExtra("title");
            String content = intent.getStringExtra("content");
            // A fresh record is built for every message, with the sender as its only author, and
            // saved before display.
            pushData = new PushDataBean();
            pushData.setType("pm");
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
                        intent.setClass(context,
                                PMContentActivity.class);
                        intent.putExtra("isFromPush", true);
                        intent.putExtra("notificationtab", NotificationTabFragment.messageTab);
                        // These read back the same extras show() used, from the intent that is
                        // being turned into the launch intent.
                        String uName = intent.getExtras().getString("author");
                        String pmSubject = intent.getExtras().getString("title");
                        String pmId = intent.getExtras().getString("did");
                        String fromId = intent.getExtras().getString("uid");
                        intent.putExtra("pushDataBean", pushData);
                        // The PrivateMessage holds only id, sender and subject, with state 0 and
                        // marked as inbox. The body stays in the content extra.
                        PrivateMessage pm = new PrivateMessage();
                        pm.setMsgid(pmId);
                        pm.setMsgState(0);
                        pm.setInbox(true);
                        pm.setMsgFrom(uName);
                        pm.setMsgFromId(fromId);
                        pm.setMsgSubject(pmSubject);
                        intent.putExtra("pm", pm);
                        intent.putExtra("forum", forum);
                        intent.putExtra("viewpm", true);
                        intent.putExtra("forumId", forum.getId() + "");
                        intent.putExtra("need_get_config", true);
                        String amplitudeType = NotificationTool.getAmplitudeType(intent);
                        if (!StringUtil.isEmpty(amplitudeType)) {
                            intent.putExtra("amplitudeType", amplitudeType);
                        } else {
                            intent.putExtra("amplitudeType", "Push_PrivateMessage");
                        }
                        // The message shown by the target screen comes from a string resource, not
                        // from the push.
                        String msg = context.getString(R.string.pm_notification_1);
                        intent.putExtra("msg", msg);
                        // The action hashes forum id, the forum's user name and the message id.
                        // Messages for different accounts or different ids therefore get distinct
                        // intent actions.
                        intent.setAction("viewprivatemessage" + (forum.getId() + forum.getUserName() + pmId).hashCode());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The current time in the request code keeps each PendingIntent separate,
                        // so with flags 0 no earlier one with older extras is returned.
                        builder.setContentIntent(PendingIntent
                                .getActivity(
                                        context,
                                        ("viewprivatemessage" + pmId + System
                                                .currentTimeMillis()).hashCode(),
                                        intent, 0));
                        Notification notification = builder.build();
                        // A repeated push for the same forum and message reuses this id, while
                        // different messages get different ids.
                        notificationTool.show(
                                (fid + did + "pm").hashCode(), notification);
                    }
                }

            };
            notificationTool.showNotification(avatar, title, content, forum.getName(), callback);
        }
    }
}
