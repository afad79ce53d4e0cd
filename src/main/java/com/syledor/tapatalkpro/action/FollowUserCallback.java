/*
 * Receives the follow users a loader fetched, or null on failure.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.FollowUserBean;

import java.util.ArrayList;

public interface FollowUserCallback {
    void onFollowUsersLoaded(ArrayList<FollowUserBean> followUsers);
}
