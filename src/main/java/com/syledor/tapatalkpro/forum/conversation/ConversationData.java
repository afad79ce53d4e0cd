/*
 * Serializable holder for one conversation message's fields, set and read through accessors with
 * no logic of their own. Only posts is left out of serialization.
 */
package com.syledor.tapatalkpro.forum.conversation;

import com.syledor.tapatalkpro.bean.Attachment;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.util.BBcodeUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One message of a conversation as ConverSationActivity shows it: its author, time, content
 * (and that content split into BBCode pieces) and attachments.
 */
public class ConversationData implements Serializable {
    private String conv_id;
    private String msg_id;
    private String msg_content;
    private String msg_author_id;
    private boolean has_left;
    private boolean can_edit;
    private boolean can_delete;
    private boolean can_report;
    private boolean is_online;
    private int timestamp;
    /**
     * post_time and timestamp are separate fields; setting one does not update the other.
     */
    private Date post_time;
    /**
     * May be null; ConverSationActivity then shows a placeholder name instead of a user name.
     */
    private Participant participant;
    /**
     * Serializing an instance also writes participant, the attachments list and the elements of
     * this array. Those objects must therefore be serializable, or writeObject throws
     * NotSerializableException.
     */
    private Object[] obj_attachment;
    private List<Attachment> attachments;
    /**
     * Transient, so Java serialization skips it and a deserialized copy holds null here until
     * setPosts runs again. ConverSationActivity iterates it for every message row.
     */
    private transient List<BBcodeUtil.BBElement> posts;

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_content() {
        return msg_content;
    }

    public void setMsg_content(String msg_content) {
        this.msg_content = msg_content;
    }

    public String getMsg_author_id() {
        return msg_author_id;
    }

    public void setMsg_author_id(String msg_author_id) {
        this.msg_author_id = msg_author_id;
    }

    public void setHas_left(boolean has_left) {
        this.has_left = has_left;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public void setCan_delete(boolean can_delete) {
        this.can_delete = can_delete;
    }

    public void setCan_report(boolean can_report) {
        this.can_report = can_report;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public Date getPost_time() {
        return post_time;
    }

    public void setPost_time(Date post_time) {
        this.post_time = post_time;
    }

    public Participant getParticipant() {
        return participant;
    }

    public void setParticipant(Participant participant) {
        this.participant = participant;
    }

    public void setObj_attachment(Object[] obj_attachment) {
        this.obj_attachment = obj_attachment;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this message's pieces.
     */
    public List<BBcodeUtil.BBElement> getPosts() {
        return posts;
    }

    public void setPosts(List<BBcodeUtil.BBElement> posts) {
        this.posts = posts;
    }
}
