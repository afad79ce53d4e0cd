package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

/**
 * Click callbacks from the adapter; the type argument uses the adapter's group type codes 0 to 3.
 */
public interface FavForumItemListener {
	void onSubItemClick(
            View v,
            int position,
            int subPosition,
            int type);

	void onItemClick(
            View view,
            int position,
            int type);	

    void onDataChanged();

    void onMoreClick(View view, int position, int type);

    /**
     * The adapter ignores this return value and reports the long press as handled once this is called.
     */
    boolean onSubItemLongClick(View v, int position, int subPosition, int type);

    boolean onItemLongClick(View view, int position, int type);
}
