package com.syledor.tapatalkpro.directory.feed;

import android.support.v4.view.ViewCompat;

import com.syledor.tapatalkpro.ui.HideableToolbar.ScrollChecker;

/**
 * Tells the swipe layout whether the feed list can scroll up; an empty adapter answers false so a
 * pull still refreshes, and -1 asks about upward scrolling.
 */
final class ScrollableCheck implements ScrollChecker {
   final DirectoryFeedFragment fragment;

   ScrollableCheck(DirectoryFeedFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean canChildScrollUp() {
      return this.fragment.adapter.getItemCount() == 0?false: ViewCompat.canScrollVertically(this.fragment.recyclerView, -1);
   }
}
