/*
 * Receives one loaded page of users; the list may be null.
 */
package com.syledor.tapatalkpro.follow;

import com.syledor.tapatalkpro.bean.FollowUserBean;

import java.util.ArrayList;

public interface FollowListCallback {
    void onFollowListLoaded(ArrayList<FollowUserBean> user);
}
