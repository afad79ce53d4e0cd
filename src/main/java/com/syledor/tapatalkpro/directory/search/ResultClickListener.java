/*
 * Callbacks by which the search list hands each tap back to its screen, carrying the item or row
 * kind so one handler serves every section.
 */
package com.syledor.tapatalkpro.directory.search;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.TapatalkForum;

/**
 * Taps on the rows of SearchAdapter. type is the row's kind: 1 popular interest, 2 trending forum,
 * 3 trending blog, 4 searched interest, 5 forum result, 6 blog result, 7 feed card forum, 8 feed
 * topic, 9 feed blog, 10 recent interest, 12 followed forum, 13 followed interest, 15 interest card.
 */
public interface ResultClickListener {
    /**
     * item is the tapped row's object; type is its kind from the list above.
     */
    void onItemClick(Object item, int type);

    /** The "more" action of a section header. */
    void onMoreClick(int type);

    /** The follow switch of an interest row. */
    void onInterestFollowClick(Object item);

    /**
     * followImage is the row's follow icon.
     */
    void onForumFollowClick(TapatalkForum forum, ImageView followImage, int position, int type);

    /** The "clear" action of the recent searches header. */
    void onRecentClear(int type);
}
