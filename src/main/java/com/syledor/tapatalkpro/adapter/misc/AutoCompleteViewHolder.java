/*
 * Caches one autocomplete row's name and avatar views, stored as the row's tag for reuse.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.widget.TextView;

import com.syledor.tools.roundedimageview.RoundedImageView;

final class AutoCompleteViewHolder {
	TextView nameView;
	RoundedImageView avatarView;
}
