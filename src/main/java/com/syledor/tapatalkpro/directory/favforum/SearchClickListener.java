/*
 * Click listener for the empty-state action button; it opens the search screen through openSearch.
 */
package com.syledor.tapatalkpro.directory.favforum;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final FollowingFragment outer;

    SearchClickListener(FollowingFragment function) {
        outer = function;
    }

    @Override
    public void onClick(View v) {
        outer.openSearch();
    }
}
