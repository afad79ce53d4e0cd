/*
 * Receives one feed page from TopicListLoader and applies it to the fragment, carrying whether
 * that load cleared the list (reset) and whether updates may be announced instead of shown
 * (showUpdate).
 */
package com.syledor.tapatalkpro.directory.feed;

import android.view.View;

import com.syledor.tapatalkpro.action.TopicPageListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.syledor.tapatalkpro.util.AppConstants;

import java.util.ArrayList;

final class FeedLoadCallback implements TopicPageListener {
   final DirectoryFeedFragment fragment;
   final boolean reset;
   final boolean showUpdate;

   FeedLoadCallback(DirectoryFeedFragment fragment, boolean reset, boolean showUpdate) {
      this.fragment = fragment;
      this.reset = reset;
      this.showUpdate = showUpdate;
   }

   @Override
   public final void onTopicsLoaded(ArrayList<TapatalkForum> recommendForums, ArrayList<TapatalkForum> suggestedForums, ArrayList<Object> items, int totalUpdate, boolean hasMore) {
      // The result is ignored when any of these views or the activity is null.
      if(this.fragment.recyclerView != null && this.fragment.activity != null && this.fragment.swipeRefreshLayout != null && this.fragment.fullscreenProgressView != null) {
         if(items != null) {
            // Recommended forums are taken only with page 1: a non-empty list is cached and shown,
            // a null or empty one clears both the cache and the shown list.
            if(this.fragment.adapter != null && this.fragment.page == 1) {
               if(recommendForums != null && recommendForums.size() != 0) {
                  this.fragment.adapter.cacheRecommendForums(recommendForums);
                  this.fragment.adapter.setRecommendForums(recommendForums);
               } else {
                  this.fragment.adapter.clearForumCache();
                  this.fragment.adapter.getRecommendForums().clear();
               }
            }

            // Suggested forums are replaced on a clearing load and appended on further pages.
            if(this.reset) {
               this.fragment.adapter.getSuggestedForums().clear();
            }

            if(suggestedForums != null) {
               this.fragment.adapter.getSuggestedForums().addAll(suggestedForums);
            }

             FeedListAdapter adapter = this.fragment.adapter;
             // Removes the footer marker FeedScrollListener adds while the page loads.
             if(adapter.getItems().contains("tapatalk_loading")) {
                 adapter.getItems().remove("tapatalk_loading");
             }
             this.fragment.emptyAllowed = false;
            this.fragment.hasMore = hasMore;
            this.fragment.loading = false;
            this.fragment.swipeRefreshLayout.setRefreshing(false);
            this.fragment.fullscreenProgressView.setVisibility(View.GONE);
            // Example: the start-up load (showUpdate true) over cached items with totalUpdate 5 is
            // held, and announced if tab 0 is current; the cached list stays until the popup is
            // tapped. A refreshFeed load has showUpdate false and goes straight to updateFeedList.
            if(totalUpdate != 0 && this.reset && this.showUpdate && this.fragment.showingCached) {
               this.fragment.pendingUpdateList = items;
               this.fragment.pendingUpdateCount = totalUpdate;
               if(this.fragment.activity.currentTab == 0) {
                  this.fragment.showUpdateMessage(items, totalUpdate);
               }
            } else {
               this.fragment.updateFeedList(items, this.reset);
            }

            AnalyticsTracker.sendEventWithUrl(this.fragment.activity, AppConstants.EVENT_CATEGORY_FEED, AppConstants.EVENT_FEED_LOADED);
            // A refresh asked for during this load runs now; loading is false here, so refreshFeed
            // starts it and clears refreshPending.
            if(this.fragment.refreshPending) {
               this.fragment.refreshFeed(true);
            }
         } else {
            // A null page only stops the progress indicators; the list is left as it was.
            this.fragment.loading = false;
            this.fragment.swipeRefreshLayout.setRefreshing(false);
            this.fragment.fullscreenProgressView.setVisibility(View.GONE);
         }
      }
   }

}
