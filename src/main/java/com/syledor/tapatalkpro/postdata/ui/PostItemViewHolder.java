/*
 * Holds one row's avatar, title and icon views, tied at construction to the PostItem that owns it.
 */
package com.syledor.tapatalkpro.postdata.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

final class PostItemViewHolder {
	final PostItem owner;
	RoundedImageView avatarView;
	TextView titleView;
	ImageView iconView;
	private PostItemViewHolder(PostItem postItem) {
		this.owner = postItem;
	}
}
