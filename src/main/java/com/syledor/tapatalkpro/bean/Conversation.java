/*
 * Carries one conversation between parsing and display. The list parser sets the summary fields,
 * get_conversation adds the raw message array, and ConversationListParser.buildConversationData
 * later turns convList into rows. The raw participants struct and the typed partcipated map are
 * set separately, so nothing here keeps them in step. The object is Serializable, so the raw map
 * and array must hold only serializable values for it to be written out.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * A forum conversation (get_conversations list item; get_conversation adds its messages, kept
 * raw in convList until ConversationListParser.buildConversationData turns them into rows).
 */
public class Conversation implements Serializable {
    /**
     * Field names follow the API keys, such as conv_id and conv_subject; only convTitle and the
     * can flags are camel-cased.
     */
    private String conv_id;
    private String conv_subject;
    private String convTitle;
    private boolean canInvite;
    private boolean canClose;
    private boolean canUpload;
    /**
     * close, new_post and is_delete start as false until set.
     */
    private boolean close;
    private boolean new_post;
    private boolean is_delete;
    private String last_user_id;
    /**
     * Counts come in two forms: unread_num is an int, while reply_count and participant_count are
     * the text the parser stored.
     */
    private int unread_num;
    private String reply_count;
    private String participant_count;
    /**
     * Times are kept both as Dates and as a plain int timestamp; nothing here derives one from the
     * other.
     */
    private Date last_conv_time;
    private Date start_conv_time;
    private int timestamp;
    /** The raw "participants" struct (user id to a struct with username, icon_url). */
    private HashMap hashMapPartciated;
    /** The participants by user id. */
    private HashMap<String, Participant> partcipated;
    /** The raw messages of get_conversation ("list"). */
    private Object[] convList;

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getConv_subject() {
        return conv_subject;
    }

    public void setConv_subject(String conv_subject) {
        this.conv_subject = conv_subject;
    }

    public String getConvTitle() {
        return convTitle;
    }

    public void setConvTitle(String convTitle) {
        this.convTitle = convTitle;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean isCanUpload() {
        return canUpload;
    }

    public void setCanUpload(boolean canUpload) {
        this.canUpload = canUpload;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }

    public boolean isNew_post() {
        return new_post;
    }

    public void setNew_post(boolean new_post) {
        this.new_post = new_post;
    }

    public void setIs_delete(boolean is_delete) {
        this.is_delete = is_delete;
    }

    public void setLast_user_id(String last_user_id) {
        this.last_user_id = last_user_id;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public void setParticipant_count(String participant_count) {
        this.participant_count = participant_count;
    }

    public Date getLast_conv_time() {
        return last_conv_time;
    }

    public void setLast_conv_time(Date last_conv_time) {
        this.last_conv_time = last_conv_time;
    }

    public void setStart_conv_time(Date start_conv_time) {
        this.start_conv_time = start_conv_time;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setHashMapPartciated(HashMap hashMapPartciated) {
        this.hashMapPartciated = hashMapPartciated;
    }

    /**
     * Returns the stored map itself, which is null until setPartcipated is called. Changes made
     * through it change this conversation.
     */
    public HashMap<String, Participant> getPartcipated() {
        return partcipated;
    }

    public void setPartcipated(HashMap<String, Participant> partcipated) {
        this.partcipated = partcipated;
    }

    /**
     * Returns the stored array itself, which is null until setConvList is called. Its elements are
     * untyped Objects, left for the parser to interpret.
     */
    public Object[] getConvList() {
        return convList;
    }

    public void setConvList(Object[] convList) {
        this.convList = convList;
    }
}
