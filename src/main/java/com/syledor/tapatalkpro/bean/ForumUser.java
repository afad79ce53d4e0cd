/*
 * Serializable bean for a forum user's id and profile figures; each is set through its setter and
 * read back unchanged. Strings start empty rather than null, while the registration date stays
 * null until set.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A user of a forum as the forum's API describes it (the user a profile shows, the signed-in
 * user whose id is looked up again).
 */
public class ForumUser implements Serializable {
    private static final long serialVersionUID = -2268402315412739014L;

    private String userId = "";

    /** The user's id on the forum. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    // What get_user_info tells of the user (the profile screen).
    private int postCount;
    /**
     * Null means the date is unknown. postCount defaults to 0, so an unset count cannot be told
     * apart from a user with no posts.
     */
    private java.util.Date registerDate;
    private String iconUrl = "";

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    /** When the user registered, or null when the forum does not tell. */
    public java.util.Date getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(java.util.Date registerDate) {
        this.registerDate = registerDate;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
