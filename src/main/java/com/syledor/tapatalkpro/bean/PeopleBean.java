/*
 * Holds one person's identity and display data (three numeric ids, forum and user names, avatar
 * links, status flags and last activity) with getters that report unset or negative ids as 0 and
 * null strings as empty text. A static factory reads these values from a JSON object into a
 * FollowUserBean, and equality compares the three ids against FollowUserBean instances only.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.JsonPreferences;

import java.io.Serializable;

import org.json.JSONObject;

public class PeopleBean implements Serializable {

    /**
     * Public and also exposed through a getter and setter, so either path may change it.
     */
    public int showType;
    public String title;
    private String ttAvatarUrl;
    private String from;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getShowType() {
        return showType;
    }
    private String userType;
    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTtAvatarUrl() {
        return ttAvatarUrl;
    }

    public void setTtAvatarUrl(String ttAvatarUrl) {
        this.ttAvatarUrl = ttAvatarUrl;
    }
    private int auid = 0;

    private int fid = 0;

    private int uid = 0;

    private String forumName;

    private String username;

    private String tapaUsername;

    private String avatarUrl;

    boolean isVip;

    boolean isTapaUser;

    boolean isGuest;

    boolean isFollowing;

    private String lastActivity;

    private long lastActivityTimestamp;

    /**
     * True only when obj is a FollowUserBean whose auid, fid and uid all match this bean's clamped
     * ids; any other type, including another PeopleBean, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof FollowUserBean) {
            return this.getAuid() == ((FollowUserBean) obj).getAuid()
                    && this.getFid() == ((FollowUserBean) obj).getFid()
                    && this.getUid() == ((FollowUserBean) obj).getUid();
        } else {
            return false;
        }
    }

    /**
     * Returns null for null input; otherwise each field comes from its JSON key, and the three
     * name and avatar strings fall back to empty text when their key is absent.
     */
    public static FollowUserBean getFollowUser(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        FollowUserBean followUserBean = new FollowUserBean();
        JsonPreferences followUser = new JsonPreferences(jsonObject);
        followUserBean.setAuid(followUser.getInteger("au_id"));
        followUserBean.setFid(followUser.getInteger("fid"));
        followUserBean.setUid(followUser.getInteger("uid"));
        followUserBean.setForumName(followUser.getString("forum_name", ""));
        followUserBean.setForumUsername(followUser.getString("display_name", ""));
        followUserBean.setForumAvatarUrl(followUser.getString("avatar", ""));
        followUserBean.setIsFollowing(followUser.getBoolean("is_following"));

        return followUserBean;
    }

    /**
     * Clamps zero and negatives to 0, for example a stored -1 reads back as 0; fid and uid follow
     * the same rule.
     */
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

    /**
     * Prefers username and falls back to tapaUsername, then to empty text; with username empty and
     * tapaUsername "bob" it returns "bob". Emptiness is whatever StringUtil.isEmpty decides.
     */
    public String getUsernameOrTTUserName() {
        return !StringUtil.isEmpty(username) ? username : (!StringUtil.isEmpty(tapaUsername) ? tapaUsername
                : "");
    }

    /**
     * Same fallback as getUsernameOrTTUserName with the order reversed, so tapaUsername wins when
     * both are set.
     */
    public String getTTUserNameOrUserName() {
        return !StringUtil.isEmpty(tapaUsername) ? tapaUsername : (!StringUtil.isEmpty(username) ? username
                : "");
    }

    public String getUsername() {
        return username != null ? username : "";
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTapaUsername() {
        return tapaUsername != null ? tapaUsername : "";
    }

    public void setTapaUsername(String tapaUsername) {
        this.tapaUsername = tapaUsername;
    }

    public String getAvatarUrl() {
        return avatarUrl != null ? avatarUrl : "";
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public boolean isTapaUser() {
        return isTapaUser;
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

    /**
     * Unlike the other string getters, this returns null when nothing was set.
     */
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

}
