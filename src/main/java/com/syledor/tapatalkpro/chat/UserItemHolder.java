/*
 * Holds the name and avatar views of one BlockedUsersAdapter row, stored as its tag so a recycled
 * row skips findViewById.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

public final class UserItemHolder {
    final BlockedUsersAdapter adapter;
    TextView nameView;
    RoundedImageView avatarView;

    public UserItemHolder(BlockedUsersAdapter adapter) {
        this.adapter = adapter;
    }
}
