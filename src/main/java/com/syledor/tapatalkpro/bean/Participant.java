/*
 * A plain serializable holder of one participant's id, name and avatar URL. All three start null.
 * It declares no serialVersionUID, so the runtime derives one from the class shape, and changing
 * the fields can make earlier serialized copies unreadable.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * One member of a forum conversation, from the conversation's "participants" (keyed by user id).
 */
public class Participant implements Serializable {
    private String userId;
    private String userName;
    private String icon_url;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
