/*
 * Base class for every group row holder: it can be dragged and keeps the expand-state flags the
 * expandable library sets and reads. Subclasses choose through getItemView which view receives the
 * root click listeners.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

public abstract class FavForumViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder implements
				com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder {
	private int flatPosition;
	final FavForumAdapter owner;

	public FavForumViewHolder(FavForumAdapter owner, View itemView) {
		super(itemView);
		this.owner = owner;
	}

	@Override
	public int getExpandStateFlags() {
		// The field named flatPosition stores these library flags, not a list position.
		return flatPosition;
	}

	@Override
	public void setExpandStateFlags(int flatPosition) {
		this.flatPosition = flatPosition;
	}

	public abstract View getItemView();
}
