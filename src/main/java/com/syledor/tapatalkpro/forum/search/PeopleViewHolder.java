/*
 * Holds the avatar, name, follow-button and status-icon views that SearchAdapter reuses for both
 * kinds of people rows.
 */
package com.syledor.tapatalkpro.forum.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.syledor.tools.roundedimageview.RoundedImageView;

final class PeopleViewHolder {
	public RoundedImageView avatarView;
	public TtfTypeTextView nameView;
	public ImageView followButton;
	public ImageView statusIcon;
}
