/*
 * Holds what the directory reports about one checked forum user. copyProperties merges those
 * results into a follow-list row. The follow flag, the Tapatalk-user flag, the vip level and the
 * profile switch are always overwritten. The account id, avatar and name are written only when the
 * check supplied them, so values the row already had survive a sparse answer.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtil;

import java.io.Serializable;

/**
 * One user as the directory's profile check answers for it: whether the signed-in account follows
 * the user, the user's Tapatalk account behind the forum account (target_au_id, tid), and what the
 * profile shows (avatar, names, counts, vip status, chat).
 */
public class ProfilesCheckFollowBean implements Serializable {
    /**
     * Fixed so stored copies keep deserializing across compatible field changes.
     */
    private static final long serialVersionUID = 5260393180257215561L;

    private String target_au_id = "";
    private boolean tid = false;
    private boolean is_following = false;
    private String avatar = "";
    private String display_name = "";
    private String username = "";
    /**
     * Boxed, but getFollowings and getFollowers unbox to int, so these must never be set to null
     * or the getters throw.
     */
    private Integer followings = 0;
    private Integer followers = 0;
    private String vipStatus = "0";
    private String uid = "";
    private String fid = "";
    /**
     * Both default to true, so an answer that never sets them leaves the profile and chat allowed.
     */
    private boolean forumProfileEnable = true;
    private boolean canChat = true;
    private String forumAvatar = "";

    /** The id of the user's Tapatalk account; "" when the forum user has none. */
    public String getTarget_au_id() {
        return target_au_id;
    }

    public void setTarget_au_id(String target_au_id) {
        this.target_au_id = target_au_id;
    }

    /** True when the forum user has a Tapatalk account. */
    public boolean isTid() {
        return tid;
    }

    public void setTid(boolean tid) {
        this.tid = tid;
    }

    public boolean isIs_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getFollowings() {
        return followings;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowings(Integer followings) {
        this.followings = followings;
    }

    public void setFollowers(Integer followers) {
        this.followers = followers;
    }

    /** "0" for no vip; any other value is a vip level. */
    public String getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    /** The user's id on the forum. */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** The forum's directory id. */
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public void setForumAvatar(String forumAvatar) {
        this.forumAvatar = forumAvatar;
    }

    /** Hands what the check found about the user on to a follow list row of the same user. */
    public void copyProperties(FollowUserBean user) {
        // These two are overwritten on every call, even when the row already had values.
        user.setIsFollowing(is_following);
        user.setIsTapaUser(tid);
        // When tid is false the row keeps whatever account id it had; StringUtil.toInt does the
        // parsing of target_au_id.
        if (tid) {
            user.setAuid(StringUtil.toInt(target_au_id));
        }
        // The string level is converted with StringUtil.toInt; for example "0" becomes 0.
        user.setVipStatus(StringUtil.toInt(vipStatus));
        // An empty avatar leaves the row's existing one in place.
        if (!StringUtil.isEmpty(avatar)) {
            user.setTapaAvatarUrl(avatar);
        }
        // The username wins over the display name, so username "amy" with display_name "Amy R."
        // sets "amy"; if both are empty, the row's name is left unchanged.
        if (!StringUtil.isEmpty(username)) {
            user.setTapaUsername(username);
        } else if (!StringUtil.isEmpty(display_name)) {
            user.setTapaUsername(display_name);
        }
        user.setForumProfileEnable(forumProfileEnable);
    }
}
