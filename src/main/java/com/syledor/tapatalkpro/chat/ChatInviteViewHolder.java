/*
 * Caches one invite row's avatar, name and toggle views. It is stored as the row's tag so recycled
 * rows skip view lookups.
 */
package com.syledor.tapatalkpro.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

final class ChatInviteViewHolder {
	final ChatInviteAdapter adapter;
	RoundedImageView avatarView;
	TextView usernameView;
	ImageView followButton;

	ChatInviteViewHolder(ChatInviteAdapter adapter) {
		this.adapter = adapter;
	}
}
