/*
 * Callbacks the follow list adapter fires when a person row, its avatar, its follow button or its
 * VIP badge is tapped.
 */
package com.syledor.tapatalkpro.follow;

import android.view.View;
import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.FollowUserBean;

/**
 * Action listener for list item
 *
 */
public interface FollowActionListener {
    void onAvatarClick(FollowUserBean user);
    void onItemClick(FollowUserBean user, View view, int pos);
    void onFollowClick(FollowUserBean user, boolean isUnfollow);
    void onVipClick(ImageView vipView);
}
