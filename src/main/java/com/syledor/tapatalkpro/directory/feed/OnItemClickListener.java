/*
 * Receives a tap on a feed item, given the item and its list position.
 */
package com.syledor.tapatalkpro.directory.feed;

/**
 * A tap on a feed item (a Topic or a BlogListItem) at its position in the list.
 */
public interface OnItemClickListener {
    void onItemClick(Object item, int position);
}
