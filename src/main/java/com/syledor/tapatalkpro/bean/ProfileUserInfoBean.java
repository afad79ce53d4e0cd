/*
 * Groups a UserInfoAction, a ForumUser and an untyped list into one serializable object, so they
 * can be passed together; it only stores and returns the references.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.action.UserInfoAction;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileUserInfoBean implements Serializable {
    /**
     * A fixed serial version keeps older serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -6160289412666914860L;
    private UserInfoAction mUserInfoAction;
    private ForumUser mUser;
    /**
     * Raw ArrayList, so callers must cast elements on read.
     */
    private ArrayList mData;

    public UserInfoAction getUserInfoAction() {
        return mUserInfoAction;
    }

    public void setUserInfoAction(UserInfoAction userInfoAction) {
        mUserInfoAction = userInfoAction;
    }

    public ForumUser getUser() {
        return mUser;
    }

    public void setUser(ForumUser user) {
        mUser = user;
    }

    public ArrayList getData() {
        return mData;
    }

    public void setData(ArrayList data) {
        mData = data;
    }
}
