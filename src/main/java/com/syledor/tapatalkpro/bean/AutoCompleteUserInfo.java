/*
 * Serializable holder for one user in a name-suggestion list. The setters normalise blank input: a
 * blank user id becomes "0" and a blank user name becomes a single space. The two combined getters
 * choose between user name and display name in opposite orders, and toString prefers the display
 * name. The follow, tid and vip flags are independent fields with no link to the names.
 */
package com.syledor.tapatalkpro.bean;

import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.util.StringUtil;

import java.io.Serializable;

public class AutoCompleteUserInfo implements Serializable {

    public boolean isForumProfileEnable() {
        return isForumProfileEnable;
    }

    public void setIsForumProfileEnable(boolean isForumProfileEnable) {
        this.isForumProfileEnable = isForumProfileEnable;
    }

    private String  userId;
    private String  userName;
    private String  displayName;
    private String  iconUrl;
    /**
     * A second icon URL kept alongside iconUrl; nothing in this class chooses between the two.
     */
    private String  sndIconUrl;
    private boolean isFollow              = false;
    /**
     * This flag is set separately from tid; setTid does not change it.
     */
    private boolean isTid                 = false;
    private String  tid;
    private boolean isVip                 = false;
    private boolean isForumProfileEnable  = false;

    @Override
    public String toString() {
        // Returns the display name when it is not blank; otherwise returns userName, which is null
        // if setUserName was never called. For example, displayName "" and userName "bob" give
        // "bob".
        if (!StringUtil.isBlank(displayName)) {
            return displayName;
        } else {
            return userName;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        // A blank name is stored as " " rather than null.
        this.userName = StringUtil.isBlank(userName)? " ":userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @NonNull
    public String getUserNameOrDisplayName() {
        // Prefers the user name and falls back to the display name, then to "" when both are
        // blank, so the result is never null.
        if (!StringUtil.isBlank(userName)) {
            return userName;
        } else if (!StringUtil.isBlank(displayName)) {
            return displayName;
        } else {
            return "";
        }
    }

    @NonNull
    public String getDisplayNameOrUserName() {
        // Same fallback as getUserNameOrDisplayName with the order reversed: display name first.
        if (!StringUtil.isBlank(displayName)) {
            return displayName;
        } else if (!StringUtil.isBlank(userName)) {
            return userName;
        } else {
            return "";
        }
    }

    public void setUserId(String userId) {
        // A blank id is stored as "0", so getUserId returns null only if this setter was never
        // called.
        this.userId = StringUtil.isBlank(userId)? "0":userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSndIconUrl() {
        return sndIconUrl;
    }

    public void setSndIconUrl(String sndIconUrl) {
        this.sndIconUrl = sndIconUrl;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setIsFollow(boolean follow) {
        this.isFollow = follow;
    }

    public boolean isTid() {
        return isTid;
    }

    public void setIsTid(boolean tid) {
        this.isTid = tid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
      this.tid = tid;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean vip) {
        this.isVip = vip;
    }
    
}
