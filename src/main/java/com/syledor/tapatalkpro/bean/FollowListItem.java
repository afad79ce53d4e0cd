/*
 * Tags each follow-list row with a view type that picks its layout, and carries untyped data that
 * readers cast according to that type.
 */
package com.syledor.tapatalkpro.bean;

/**
 * One row of a follow list: a section title (view type 0, data the title text) or a person
 * (view type 1, data a FollowUserBean; user type 1 a Tapatalk account, 0 a forum user).
 */
public class FollowListItem {
    private int viewType;
    private int userType;
    /**
     * Untyped: a String for a title row and a FollowUserBean for a person row. Readers cast it by
     * viewType.
     */
    private Object data;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public Object getData() {
        return data;
    }

    /** The row's data (alias of getData). */
    public Object getContent() {
        return getData();
    }

    public void setData(Object data) {
        this.data = data;
    }
}
