/*
 * Serializable description of a user who can be followed, built from a server JSON object by
 * getFollowUser. Identity rests on the auid when it is positive and otherwise on the fid/uid pair.
 * The id getters clamp non-positive values to 0, and equals and hashCode go through those getters.
 * Most string getters turn null into "", but the Tapatalk avatar URL and the last activity are
 * returned as stored. The checked, chat-group, guest and last-activity fields are never filled
 * from JSON, so callers set them separately.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

import com.syledor.tools.net.JsonPreferences;

import org.json.JSONObject;

public class FollowUserBean implements Serializable{

    /**
     * Fixes the serialization version, so instances serialized earlier still deserialize while
     * this value stays the same.
     */
    private static final long serialVersionUID = -8986654746702150268L;

    /**
     * These hold raw values, which may be negative; the getters report any value of 0 or below as
     * 0.
     */
    private int auid = 0;
    private int fid = 0;
    private int uid = 0;

    private String forumName;
    private String forumUsername;
    private String tapaUsername;
    private String forumAvatarUrl;
    private String tapaAvatarUrl;

    int vipStatus;
    boolean isTapaUser;
    boolean isGuest;
    boolean isFollowing;

    boolean isChecked;
    boolean isInChatGroup;
    private String lastActivity;
    private long lastActivityTimestamp;
    /**
     * Starts true, but getFollowUser overwrites it with the JSON value.
     */
    boolean forumProfileEnable = true;

    @Override
    public boolean equals(Object obj) {
        // Equality uses the auid when it is positive; otherwise it needs both fid and uid to be
        // positive and the other bean to have no auid. Two beans without any id are never equal,
        // not even to themselves.
        if (obj == null || !(obj instanceof FollowUserBean)) {
            return false;
        } else {
            // Goes through the getters, so a negative auid counts as 0. Beans (auid 0, fid 2, uid
            // 3) and (auid 0, fid 2, uid 3) are equal, but the second stops matching once its auid
            // is 9.
            if (getAuid() != 0) {
                return getAuid() == ((FollowUserBean) obj).getAuid();
            } else if (getFid() != 0 && getUid() != 0 && ((FollowUserBean) obj).getAuid() == 0) {
                return getFid() == ((FollowUserBean) obj).getFid() && getUid() == ((FollowUserBean) obj).getUid();
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Beans matched by fid/uid have an auid of 0 and all hash to 0. This keeps hashCode
        // consistent with equals but puts those beans in one bucket.
        return getAuid();
    }

    /**
     * Returns null for null input. Otherwise each field comes from a fixed JSON key; note that
     * "display_name" fills the forum user name and "tt_display_name" fills the Tapatalk user name.
     */
    public static FollowUserBean getFollowUser(JSONObject ouser) {
        if (ouser == null) return null;
        JsonPreferences user = new JsonPreferences(ouser);
        FollowUserBean followUserBean = new FollowUserBean();
        followUserBean.setAuid(user.getInteger("au_id"));
        followUserBean.setFid(user.getInteger("fid"));
        followUserBean.setUid(user.getInteger("uid"));
        followUserBean.setForumName(user.getString("forum_name", ""));
        followUserBean.setForumUsername(user.getString("display_name", ""));
        followUserBean.setTapaUsername(user.getString("tt_display_name", ""));
        followUserBean.setTapaAvatarUrl(user.getString("tt_avatar", ""));
        followUserBean.setForumAvatarUrl(user.getString("avatar", ""));
        followUserBean.setIsFollowing(user.getBoolean("is_following"));
        // A positive tt_vip_status makes isVip true; the raw value is still kept.
        followUserBean.setVipStatus(user.getInteger("tt_vip_status"));
        followUserBean.setForumProfileEnable(user.getBoolean("forum_profile_enabled"));
        return followUserBean;
    }

    public int getAuid() {
        return auid > 0 ? auid : 0;
    }

    public void setAuid(int auid) {
        this.auid = auid;
    }

    public int getFid() {
        return fid > 0 ? fid : 0;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getUid() {
        return uid > 0 ? uid : 0;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getForumName() {
        return forumName != null ? forumName : "";
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getForumUsername() {
        return forumUsername != null ? forumUsername : "";
    }

    public void setForumUsername(String forumUsername) {
        this.forumUsername = forumUsername;
    }

    public String getTapaUsername() {
        return tapaUsername != null ? tapaUsername : "";
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public String getForumAvatarUrl() {
        return forumAvatarUrl != null ? forumAvatarUrl : "";
    }

    public void setForumAvatarUrl(String forumAvatarUrl) {
        this.forumAvatarUrl = forumAvatarUrl;
    }

    public boolean isVip() {
        return vipStatus > 0;
    }

    /**
     * Returns the raw vipStatus, whereas isVip only tests it for being above 0.
     */
    public int getViewStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public boolean isTapaUser() {
        // A positive auid counts as a Tapatalk user even when the flag was never set.
        return isTapaUser || getAuid() > 0;
    }

    public void setIsTapaUser(boolean isTapaUser) {
        this.isTapaUser = isTapaUser;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public boolean isFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(boolean isFollowing) {
        this.isFollowing = isFollowing;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isInChatGroup() {
        return isInChatGroup;
    }

    public void setIsInChatGroup(boolean isInChatGroup) {
        this.isInChatGroup = isInChatGroup;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public long getLastActivityTimestamp() {
        return lastActivityTimestamp;
    }

    public void setLastActivityTimestamp(long lastActivityTimestamp) {
        this.lastActivityTimestamp = lastActivityTimestamp;
    }

    public String getTapaAvatarUrl() {
        // Unlike the other avatar and name getters, this may return null.
        return tapaAvatarUrl;
    }

    public void setTapaAvatarUrl(String tapaAvatarUrl) {
        this.tapaAvatarUrl = tapaAvatarUrl;
    }

    public boolean isForumProfileEnable() {
        return forumProfileEnable;
    }

    public void setForumProfileEnable(boolean forumProfileEnable) {
        this.forumProfileEnable = forumProfileEnable;
    }
}
