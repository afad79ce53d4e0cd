/*
 * Holds the name and new-post indicator views of a SearchAdapter forum row.
 */
package com.syledor.tapatalkpro.forum.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

final class SubforumViewHolder {
	public TtfTypeTextView titleView;
	public ImageView newPostIcon;
}
