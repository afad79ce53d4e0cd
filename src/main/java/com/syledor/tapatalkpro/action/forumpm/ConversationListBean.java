/*
 * Data holder for one page of conversations. Its fields start as false, zero and null until set,
 * and only the conversation count and the list can be read back.
 */
package com.syledor.tapatalkpro.action.forumpm;

import com.syledor.tapatalkpro.bean.Conversation;

import java.util.List;

/**
 * A page of the user's conversations (get_conversations): the conversations, the total and
 * unread counts and whether the user may attach files.
 */
public class ConversationListBean {
    private boolean can_upload;
    private int conversation_count;
    private boolean result;
    private int unread_count;
    /**
     * list stays null until setList is called. listsize is set separately and is not kept in step
     * with the list's size here.
     */
    private List<Conversation> list;
    private int listsize;

    public void setCan_upload(boolean can_upload) {
        this.can_upload = can_upload;
    }

    public int getConversation_count() {
        return conversation_count;
    }

    public void setConversation_count(int conversation_count) {
        this.conversation_count = conversation_count;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public List<Conversation> getList() {
        return list;
    }

    public void setList(List<Conversation> list) {
        this.list = list;
    }

    public void setListsize(int listsize) {
        this.listsize = listsize;
    }
}
