/*
 * Carries the chat partner's account id, display name and avatar between screens as a Serializable
 * extra, along with the optional forum context. The private-message flag is derived from that
 * forum when the bean is constructed, and setIsShowPM can override it later.
 */
package com.syledor.tapatalkpro.chat;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.Serializable;

/**
 * The user a chat is opened with (the "tapachatbean" extra): the account id, name and avatar, and
 * where the chat was started from a forum, that forum and the user's forum name, for the switch to
 * a private message.
 */
public class TapaTalkChatUserBean implements Serializable {
    private String targetAuid;
    private String username;
    private String targetAvatar;
    private ForumStatus forumStatus;
    private String forumUserName;
    private boolean isShowPM;
    private boolean ispublicEnable;

    public TapaTalkChatUserBean(String targetAuid, String username, String targetAvatar,
                                ForumStatus forumStatus, String forumUserName) {
        this.targetAuid = targetAuid;
        this.username = username;
        this.targetAvatar = targetAvatar;
        this.forumStatus = forumStatus;
        this.forumUserName = forumUserName;
        // A private message is offered where the chat was started from a forum.
        this.isShowPM = forumStatus != null;
    }

    public String getTargetAuid() {
        return targetAuid;
    }

    public String getUsername() {
        return username;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public ForumStatus getForumStatus() {
        return forumStatus;
    }

    public String getForumUserName() {
        return forumUserName;
    }

    public boolean isShowPM() {
        return isShowPM;
    }

    /**
     * Overrides the value the constructor derived from forumStatus in either direction, for
     * example to hide the private-message option even for a chat opened from a forum.
     */
    public void setIsShowPM(boolean isShowPM) {
        this.isShowPM = isShowPM;
    }

    public void setIspublicEnable(boolean ispublicEnable) {
        this.ispublicEnable = ispublicEnable;
    }
}
