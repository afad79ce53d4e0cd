/*
 * Wraps the result of one profile check. It has a success flag, a description and a single list of
 * checked users. The three list getters are aliases of one another, so changing the list seen
 * through one changes what the others return.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The directory's answer to a profile check of several forum users (/api/followers): whether it
 * succeeded, its description, and one ProfilesCheckFollowBean a user. getList, getFollowBeans and
 * getProfiles all give that same list.
 */
public class ProfilesCheckResult implements Serializable {
    private static final long serialVersionUID = 3811945607237155317L;

    /**
     * Defaults to false, so a result whose status was never set reads as failed.
     */
    private boolean status = false;
    private String description = "";
    /**
     * Has no initializer, so callers of getList must handle null.
     */
    private ArrayList<ProfilesCheckFollowBean> users;

    public boolean isSuccess() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to it show through getList.
     */
    public void setUsers(ArrayList<ProfilesCheckFollowBean> users) {
        this.users = users;
    }

    /** The checked users; null when the answer listed none. */
    public ArrayList<ProfilesCheckFollowBean> getList() {
        return users;
    }

    public ArrayList<ProfilesCheckFollowBean> getFollowBeans() {
        return getList();
    }

    public ArrayList<ProfilesCheckFollowBean> getProfiles() {
        return getList();
    }
}
