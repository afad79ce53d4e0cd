package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.ics.feed.ForumFeedCallback;

import java.util.ArrayList;

final class SearchListActivity$3 implements ForumFeedCallback {
  final SearchListActivity activity;

  SearchListActivity$3(SearchListActivity searchListActivity) {
    this.activity = searchListActivity;
  }
  
  @Override
  public final void onFeedLoaded(ArrayList<TapatalkForum> tapatalkForums, ArrayList<Object> feeds, String searchKey) {
    if (!activity.searchQuery.equals(searchKey)) {
      return;
    }
    if (activity.page == 1) {
      activity.resultsAdapter.getFeedForums().clear();
    }
    activity.resultsAdapter.addFeedForums(tapatalkForums);
    activity.isLoading = false;
    // An empty or null page marks the end, which stops further scroll loads.
    if (feeds == null || feeds.size() == 0) {
      activity.resultsAdapter.removeLoadingItem();
      activity.reachedEnd = true;
    } else {
      // A full first page of at least 20 items, for a tag not yet followed, gets the tag card
      // prepended at the top.
      if ((feeds.size() >= 20) && (activity.page == 1) && (ForumFollowStore.findFollowedTag(activity, activity.searchQuery) == null)) {
        InterestTag tag = InterestTag.getTag(activity, activity.searchQuery);
        if (tag != null) {
          feeds.add(0, tag);
        }
      }
      activity.resultsAdapter.addFeeds(feeds);
    }
    activity.page++;
  }
}
