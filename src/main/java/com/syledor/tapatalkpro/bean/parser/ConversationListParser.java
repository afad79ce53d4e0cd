/*
 * Turns map-based server responses about private conversations into beans. parseConversationList
 * reads the list header counts and each conversation entry, including a participants map keyed by
 * user id. buildConversationData then turns one conversation's messages into ConversationData
 * records, attaches each author from that participants map and parses message content into BBCode
 * elements. It also merges participant names into a name cache kept per forum URL and user name.
 */
package com.syledor.tapatalkpro.bean.parser;

import android.content.Context;

import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.util.BBcodeUtil;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class ConversationListParser {
    /**
     * The map must hold "list" as an Object[] of HashMaps; without it the loop's length read
     * throws. Header counts default to 0 when missing.
     */
    public static ConversationListBean parseConversationList(HashMap hash) {
        ConversationListBean conversationList = new ConversationListBean();
        MapPreferences mapPreferences = new MapPreferences(hash);

        conversationList.setCan_upload(mapPreferences.getBoolean("can_upload"));
        conversationList.setConversation_count(mapPreferences.getInteger("conversation_count", 0));
        conversationList.setResult(mapPreferences.getBoolean("result"));
        conversationList.setUnread_count(mapPreferences.getInteger("unread_count", 0));
        Object[] listitem = (Object[]) hash.get("list");
        List<Conversation> list = new ArrayList<Conversation>();
        for (int i = 0; i < listitem.length; i++) {
            Conversation conversation = new Conversation();
            HashMap hashMap = (HashMap) listitem[i];
            MapPreferences item = new MapPreferences(hashMap);
            conversation.setConv_subject(item.getString("conv_subject", ""));
            conversation.setConv_id(item.getString("conv_id", ""));
            conversation.setCanInvite(item.getBoolean("can_invite"));
            conversation.setCanClose(item.getBoolean("can_close"));
            conversation.setCanUpload(item.getBoolean("can_upload"));
            conversation.setClose(item.getBoolean("is_closed"));
            conversation.setConvTitle(item.getString("conv_title", ""));
            conversation.setNew_post(item.getBoolean("new_post"));
            conversation.setIs_delete(item.getBoolean("is_deleted"));
            conversation.setLast_user_id(item.getString("last_user_id", ""));
            conversation.setUnread_num(item.getInteger("unread_num"));
            conversation.setReply_count(item.getString("reply_count", ""));
            conversation.setParticipant_count(item.getString("participant_count", ""));
            // Each time field has its own try, so a value of the wrong type only leaves that time
            // unset and logs the exception, and parsing of the entry goes on.
            try {
                conversation.setLast_conv_time((Date) hashMap.get("last_conv_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{
                conversation.setStart_conv_time((Date) hashMap.get("start_conv_time"));
            }catch (Exception e){
                e.printStackTrace();
            }



            conversation.setTimestamp(item.getInteger("timestamp"));
            // The raw participants map is stored as given, even when null or empty; the parsed
            // Participant map is set only when it has entries.
            HashMap hmparticipants = (java.util.HashMap) hashMap.get("participants");
            conversation.setHashMapPartciated(hmparticipants);
            if (hmparticipants != null && hmparticipants.size() > 0) {
                List<Participant> participants = new ArrayList<Participant>();
                HashMap<String, Participant> partcipants = new HashMap<String, Participant>();
                for (Object objkey : hmparticipants.keySet()) {
                    String key = (String) objkey;
                    HashMap hmper = (HashMap) hmparticipants.get(objkey);
                    Participant per = new Participant();
                    per.setUserId(key);
                    // The user name arrives as bytes and is decoded with the platform's default
                    // charset; the icon URL is cast straight to String.
                    per.setUserName(new String(((byte[]) hmper.get("username"))));
                    per.setIcon_url((String) hmper.get("icon_url"));
                    participants.add(per);
                    // Keyed by user id, so buildConversationData can find a message's author by
                    // msg_author_id.
                    partcipants.put(key, per);
                }
                conversation.setPartcipated(partcipants);
            }

            list.add(conversation);
        }
        conversationList.setList(list);
        // Matches the number of "list" entries, since every entry is added.
        conversationList.setListsize(list.size());
        return conversationList;
    }

    /**
     * Expects a conversation whose message array and participant map are already set, the map
     * being what parseConversationList fills. Returns one record per message, in array order.
     */
    public static ArrayList<ConversationData> buildConversationData(Conversation conversation, ForumStatus forumStatus, Context context) {
        String url = CacheStore.getNameCachePath(context, forumStatus.getUrl(),forumStatus.tapatalkForum.getLowerUserName());
        Object result = CacheStore.readCache(url);
        HashMap<String, String> nameMap;
        // A cached value that is missing or not a HashMap is replaced by an empty map, which the
        // write at the end then stores over it.
        if (result == null) {
            nameMap = new HashMap<String, String>();
        } else {
            if (result instanceof HashMap) {
                nameMap = (HashMap<String, String>) result;
            } else {
                nameMap = new HashMap<String, String>();
            }
        }
        Object[] listitem = conversation.getConvList();
        ArrayList<ConversationData> list = new ArrayList<ConversationData>();

        for (int i = 0; i < listitem.length; i++) {
            ConversationData conversationData = new ConversationData();
            HashMap hashMap = (HashMap) listitem[i];
            // Each record carries the parent conversation's id.
            conversationData.setConv_id(conversation.getConv_id());
            MapPreferences item = new MapPreferences(hashMap);
            conversationData.setHas_left(item.getBoolean("has_left"));
            conversationData.setCan_edit(item.getBoolean("can_edit"));
            conversationData.setCan_delete(item.getBoolean("can_delete"));
            conversationData.setCan_report(item.getBoolean("can_report"));

            conversationData.setMsg_id(item.getString("msg_id", ""));
            conversationData.setMsg_content(item.getString("msg_content", ""));
            conversationData.setIs_online(item.getBoolean("is_online"));
            try {
                conversationData.setTimestamp(item.getInteger("timestamp"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                conversationData.setPost_time((Date) hashMap.get("post_time"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            conversationData.setMsg_author_id(item.getString("msg_author_id", ""));

            // Null when the author id is not a key of the participants map; the name cache step
            // below then skips this message.
            conversationData.setParticipant((Participant) conversation.getPartcipated().get(
                    conversationData.getMsg_author_id()));
            Object[] attrs = (Object[]) hashMap.get("attachments");

            conversationData.setObj_attachment(attrs);
            List<Attachment> attachments = new ArrayList<Attachment>();
            // A null attachments value gives an empty Attachment list, while the raw field stays
            // null.
            if (attrs != null) {
                for (int j = 0; j < attrs.length; j++) {
                    Attachment att = new Attachment((HashMap) attrs[j]);
                    attachments.add(att);
                }
            }

            conversationData.setAttachments(attachments);
            // The record is added before setPosts runs; it is the same object, so the list entry
            // still receives its parsed posts.
            list.add(conversationData);
            List<BBcodeUtil.BBElement> bb = BBcodeUtil.process(conversationData.getMsg_content(),
                    forumStatus, true, forumStatus.isSupportBBCode(), false, 0);
            if (conversationData.getParticipant() != null
                    && conversationData.getParticipant().getUserName() != null
                    && conversationData.getParticipant().getUserName().length() > 0) {
                // Key and value are both the user name, so repeat authors collapse into one entry
                // and names cached by earlier calls are kept.
                nameMap.put(conversationData.getParticipant().getUserName(), conversationData
                        .getParticipant().getUserName());
            }

            conversationData.setPosts(bb);
        }
        // Written once after the loop, holding the old cached names plus every author name found
        // in this call.
        CacheStore.writeCache(url, nameMap);
        return list;
    }
}
