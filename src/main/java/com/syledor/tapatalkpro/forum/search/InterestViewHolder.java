/*
 * Caches the title, icon and arrow views of SearchAdapter keyword and recent-search rows.
 */
package com.syledor.tapatalkpro.forum.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.view.TtfTypeTextView;

final class InterestViewHolder {
	public TtfTypeTextView titleView;
	public ImageView iconView;
	public ImageView arrowView;
}
