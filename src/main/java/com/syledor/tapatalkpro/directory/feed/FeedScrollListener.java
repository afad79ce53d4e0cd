/*
 * Loads the next feed page when EndlessScrollListener reports that the end of the list is near,
 * adding a loading footer marker first.
 */
package com.syledor.tapatalkpro.directory.feed;

import android.support.v7.widget.LinearLayoutManager;

import com.syledor.tapatalkpro.util.EndlessScrollListener;

final class FeedScrollListener extends EndlessScrollListener {
   final DirectoryFeedFragment fragment;

   FeedScrollListener(DirectoryFeedFragment fragment, LinearLayoutManager layoutManager) {
      super(layoutManager);
      this.fragment = fragment;
   }

   @Override
   public final void onLoadMore() {
      // Stops once an empty page has set noMoreData, and skips while a page is in flight; the
      // contains check keeps a single footer.
      if(!this.fragment.noMoreData) {
         if(!this.fragment.loading) {
            FeedListAdapter adapter = this.fragment.adapter;
            if(!adapter.getItems().contains("tapatalk_loading")) {
               adapter.getItems().add("tapatalk_loading");
               adapter.notifyDataSetChanged();
            }
            this.fragment.loadFeed(false, false);
         }
      }
   }
}
