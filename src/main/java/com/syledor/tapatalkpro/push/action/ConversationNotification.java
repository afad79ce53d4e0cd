/*
 * Turns a private conversation push into a notification that opens the conversation, provided the
 * forum is known and conversation pushes are enabled for it. showNotification records the push as
 * a conv entry in the push store. It then asks NotificationTool to build a notification with the
 * author's avatar, and the callback finishes and posts it. The callback reuses the incoming push
 * intent itself as the launch intent, so every extra the push carried reaches ConverSationActivity
 * along with the added ones. Each conversation has its own notification id, so a later push for
 * the same conversation replaces the earlier one.
 */
package com.syledor.tapatalkpro.push.action;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PushContent;
import com.syledor.tapatalkpro.bean.PushDataBean;
import com.syledor.tapatalkpro.bean.PushDataStore;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.directory.notification.NotificationTabFragment;
import com.syledor.tapatalkpro.forum.conversation.ConverSationActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.settings.NotificationSettings;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConversationNotification {
    private NotificationCallback callback;
    TapatalkForum forum;
    Context context;
    Intent intent;
    private ArrayList<String> pendingIds = new ArrayList<>();
    NotificationTool notificationTool;
    private PushDataBean pushData;
    private PushDataStore pushDataStore;

    public ConversationNotification(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        notificationTool = new NotificationTool(this.context);
        pushDataStore = new PushDataStore(this.context);
    }

    public final void showNotification() {
        // fid must be numeric, because Integer.valueOf below throws on anything else, including
        // null.
        final String fid = intent.getExtras().getString("fid");
        final String did = intent.getExtras().getString("did");
        String author_avatar = intent.getExtras().getString("author_avatar");
        forum = ForumManager.getForumById(context, fid);
        // Both conditions must hold; otherwise nothing is stored or shown.
        if (forum != null && NotificationSettings.isConversationPushEnabled(context, Integer.valueOf(fid))) {

            pushData = new PushDataBean();
            pushData.setType("conv");
            pushData.setFid(fid);
            pushData.setPid(did);
            ArrayList<PushContent> ps = new ArrayList<>();
            PushContent p = new PushContent();
            p.author = intent.getStringExtra("author");
            p.authorid = intent.getStringExtra("uid");
            ps.add(p);
            pushData.setPushContents(ps);
            pushDataStore.savePushData(pushData);

            // For author X and title Y the heading reads "X: Y".
            String title = intent.getStringExtra("author") + ": " + intent.getStringExtra("title");
            String text = intent.getStringExtra("content");
            callback = new NotificationCallback() {
                @Override
                public void onBuilderReady(NotificationCompat.Builder builder) {
                    if (builder != null) {
                        // The push intent is rewritten in place to target ConverSationActivity and
                        // keeps its original extras.
                        intent.setClass(context, ConverSationActivity.class);
                        intent.putExtra("notificationtab",
                                NotificationTabFragment.messageTab);
                        String did = intent.getStringExtra("did");
                        Conversation conversation = new Conversation();
                        conversation.setConv_id(did);
                        // The activity gets forum, conversation and the push flags together in one
                        // serializable HashMap under the key hashmap.
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("forum", forum);
                        hashMap.put("conversation", conversation);
                        hashMap.put("conv_id", conversation.getConv_id());
                        hashMap.put("isFromPush", true);
                        hashMap.put("need_get_config", true);
                        intent.putExtra("hashmap", hashMap);
                        // Falls back to Push_Conv when the push intent gives no amplitude type.
                        String amplitudeType = NotificationTool.getAmplitudeType(intent);
                        if (!StringUtil.isEmpty(amplitudeType)) {
                            intent.putExtra("amplitudeType", amplitudeType);
                        } else {
                            intent.putExtra("amplitudeType",
                                    "Push_Conv");
                        }
                        StringBuffer pp = new StringBuffer();
                        pp.append(forum.getId()).append(did);
                        // The action is viewconv plus the hash of forum id followed by
                        // conversation id.
                        intent.setAction("viewconv" + pp.toString().hashCode());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // A time-based request code gives each notification a fresh PendingIntent,
                        // so extras from an earlier push are not reused under flags 0.
                        String actionStr = "viewconv" + did + System.currentTimeMillis();
                        builder.setContentIntent(PendingIntent.getActivity(context,
                                actionStr.hashCode(), intent, 0));
                        Notification noti = builder.build();

                        // For fid 12 and did 7 the key is "127conv". Its hashCode is the
                        // notification id, which gives each conversation its own slot.
                        String pendingIntentKey = fid + did + "conv";
                        notificationTool.showNotification(pendingIntentKey.hashCode(), noti);
                    }
                }
            };

            notificationTool.buildNotification(author_avatar, title, text, forum.getName(), callback);
        }
    }

}
