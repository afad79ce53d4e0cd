/*
 * Decides how one incoming chat push is shown. handlePush parses the sender and text, then drops
 * the push if the room's "_noti_key" preference is set, if the room is ChatManager's current
 * entity, or if "au_id" is not the logged-in user. Otherwise it picks ChatSingleMsgBuilder or
 * ChatMultiMsgBuilder and passes it to NotificationTool.send. The builders read this object's
 * package-private fields and call buildContentIntent. They also write the pending names back to
 * the "chatpushname" preference that handlePush reads on the next push.
 */
package com.syledor.tapatalkpro.push.handlers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.braunster.chatsdk.dao.BThread;
import com.braunster.chatsdk.dao.BThreadBean;
import com.braunster.chatsdk.dao.BThreadDao;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.chat.ChatRoomChatActivity;
import com.syledor.tapatalkpro.push.NotificationCallback;
import com.syledor.tapatalkpro.push.NotificationTool;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;
import com.tapatalk.forumlilaussiepremscomau.R;

/**
 * Turns one incoming chat push into a notification. If the stored list of pending chat names is
 * empty or holds only this group, it posts a single-message notification; otherwise it posts a
 * summary.
 */
public final class ChatPushHandler {
    Context context;
    SharedPreferences prefs;
    String roomId; String chatTag; String groupName;
    String savedNames; String[] chatPushNames;
    /**
     * Starts empty, so a "msg" without a colon leaves the sender as "" rather than null.
     */
    String senderName = "";
    NotificationTool notificationTool;
    private Intent intent;
    private String userId; private String messageText;
    private String event; private String avatarUrl;
    private NotificationCallback pushCallback;

    public ChatPushHandler(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
        notificationTool = new NotificationTool(this.context);
        prefs = AppPrefs.getPrefs(this.context);
    }

    public final void handlePush() {
        Logger.info("chat", "receive a  chatcat push ! " + this.intent.getExtras().toString());

        // The message arrives as "sender: text"
        String chatPushMsg = this.intent.getExtras().getString("msg");
        if (!StringUtil.isEmpty(chatPushMsg)){
            // split(":", 2) cuts at the first colon only, so later colons stay in the text.
            // "Ann: see 10:30" gives sender "Ann" and text "see 10:30".
            String[] name_msg_all = chatPushMsg.split(":", 2);
            if (name_msg_all.length > 1){
                senderName = name_msg_all[0];
                messageText = name_msg_all[1].trim();
            }
        }
        roomId = this.intent.getExtras().getString("room_id");
        // A room muted through its "_noti_key" preference, or the entity ChatManager currently
        // reports, gets no notification.
        if (AppPrefs.getPrefs(context).getBoolean(roomId + "_noti_key", false)||ChatManager.getCurrentEntityId().equals(roomId)){
            return;
        }

        String loginUid = UserSession.getInstance(context).getUserId()+"";
        userId = this.intent.getExtras().getString("au_id");
        // The session id is turned into a string so it can be compared with the "au_id" extra;
        // pushes for any other id are dropped.
        if (!loginUid.equals(userId)){
            return;
        }
        if (senderName == null){
            senderName = "";
        }

        event = this.intent.getExtras().getString("event");
        groupName = this.intent.getExtras().getString("group_name");
        avatarUrl = this.intent.getExtras().getString("author_avatar");
        // Each direct chat gets its own tag from its room id, while every group shares "chat", so
        // all group pushes land on one notification id.
        if (StringUtil.isEmpty(groupName)){
            chatTag = roomId + "chat";
        } else {
            chatTag = "chat";
        }

        // Names of chats that already have a pending push, comma separated
        savedNames = prefs.getString("chatpushname", "");
        // An empty savedNames splits to [""], length 1, which is why the condition below also
        // tests savedNames.length().
        chatPushNames = savedNames.split(",");

        // A single notification is sent for a direct chat, when nothing is pending, or when the
        // only pending name equals this group.
        if (StringUtil.isEmpty(groupName)||savedNames.length() == 0||(chatPushNames.length == 1&&chatPushNames[0].equals(groupName))){
            String singleContent = senderName + " :" + messageText;
            String singlePanelContnet = messageText;
            String singteTitle;
            if (StringUtil.isEmpty(groupName)){
                singteTitle = "Tapatalk";
            } else {
                singteTitle = groupName;
            }
            pushCallback = new ChatSingleMsgBuilder(this);
            notificationTool.send(avatarUrl,senderName,singleContent,singlePanelContnet, singteTitle, 0, pushCallback);
            return;
        }

        String multiContent = "";
        // With one pending name, group "C" and saved "A" give "<pre> C <and> A", built from the
        // three string resources.
        if (chatPushNames.length == 1){
            if (StringUtil.isEmpty(groupName)){
                multiContent = context.getString(R.string.chat_push_multimsg_pre)  + " "
                        + senderName + " " + context.getString(R.string.chat_push_multimsg_and) + " " +  chatPushNames[0] ;
            } else {
                multiContent = context.getString(R.string.chat_push_multimsg_pre) + " "
                        + groupName + " " + context.getString(R.string.chat_push_multimsg_and) + " " + chatPushNames[0];
            }

        } else if (chatPushNames.length >= 2){
            // With more names, it lists this group and the first saved one and counts the rest.
            // For example, saved "A,B,D" with group "C" gives "<pre> C,  A <and> 2 <end>".
            multiContent = context.getString(R.string.chat_push_multimsg_pre) + " "
                    + groupName + ",  " + chatPushNames[0] +  " "  + context.getString(R.string.chat_push_multimsg_and)  + " "
                    + (chatPushNames.length -1)  +  " " +context.getString(R.string.chat_push_multimsg_end);
        }
        pushCallback = new ChatMultiMsgBuilder(this);
        // Only groups get here, because an empty groupName always takes the single path above.
        notificationTool.send(avatarUrl,"Tapatalk","",multiContent, "", 0, pushCallback);
    }

    /**
     * ChatSingleMsgBuilder calls this for both the tap intent and the view action. The local
     * BThread for roomId is looked up through DaoCore, and a lookup that throws leaves thread
     * null.
     */
    final PendingIntent buildContentIntent(){
        Intent contentIntent;
        BThread thread = null;
        try {
            thread = DaoCore.a(BThread.class, BThreadDao.Properties.EntityID, roomId);
        } catch (Exception ex){
            // no local thread: open the chat list instead
        }

        // If no thread was found, or the second check returns null, the tap opens the chat list in
        // AccountEntryActivity. Otherwise it opens ChatRoomChatActivity with the thread passed as
        // a BThreadBean.
        if (thread == null||com.braunster.chatsdk.network.d.a().b() == null){
            contentIntent = new Intent(context, AccountEntryActivity.class);
            contentIntent.putExtra("subtab","msg");
            contentIntent.putExtra("chatcatroom",true);
            contentIntent.putExtra("isfrompush", true);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK );
        } else {
            contentIntent = new Intent(context,ChatRoomChatActivity.class);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK );
            BThreadBean thread1 = BThreadBean.creatFromThread(thread);
            contentIntent.putExtra("isfrompush", true);
            contentIntent.putExtra("bthread",thread1);
        }
        // A fresh time-based request code per call keeps the two PendingIntents that
        // ChatSingleMsgBuilder requests separate from each other.
        return PendingIntent.getActivity(context,(chatTag+System.currentTimeMillis()).hashCode(),contentIntent,0);
    }

}
