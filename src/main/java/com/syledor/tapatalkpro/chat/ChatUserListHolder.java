/*
 * Caches the name, avatar, admin and VIP views of one user row, stored as the row's tag so
 * ChatUserListAdapter can reuse them.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

public final class ChatUserListHolder {
    final ChatUserListAdapter adapter;
    TextView nameView;
    RoundedImageView avatarView;
    ImageView adminLogo;
    ImageView vipLogo;

    public ChatUserListHolder(ChatUserListAdapter adapter) {
        this.adapter = adapter;
    }
}
