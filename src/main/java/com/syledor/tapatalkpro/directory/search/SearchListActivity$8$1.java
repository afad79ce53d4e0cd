package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.util.StringUtil;

final class SearchListActivity$8$1 implements Runnable {
  final SearchListActivity$8 watcher;
  final String query;

  SearchListActivity$8$1(SearchListActivity$8 watcher, String query) {
    this.watcher = watcher;
    this.query = query;
  }
  
  @Override
  public final void run() {
    // Only search once typing has paused and the text actually changed
    if ((System.currentTimeMillis() - watcher.activity.lastTypeTime >= 200L) && ((watcher.activity.searchQuery == null) || (!watcher.activity.searchQuery.equals(query)))) {
      // searchQuery is set before clearing and searching, because every callback compares its
      // keyword against it.
      watcher.activity.searchQuery = query;
      if (watcher.activity.resultsAdapter != null) {
        watcher.activity.resultsAdapter.setKeyword(watcher.activity.searchQuery);
      }
      if (watcher.activity.resultsAdapter != null) {
        watcher.activity.resultsAdapter.clearData();
      }
      watcher.activity.interestTags.clear();
      watcher.activity.forums.clear();
      watcher.activity.blogs.clear();
      // Empty text shows recent tags and all local items instead of searching.
      if (StringUtil.isEmpty(query)) {
        watcher.clearView.setVisibility(4);
        watcher.activity.interestTags = InterestTagCache.getRecentTags(watcher.activity);
        watcher.activity.resultsAdapter.resetDefaultLayout();
        watcher.activity.resultsAdapter.setRecentInterests(watcher.activity.interestTags);
        watcher.activity.resultsAdapter.setLocalItems(watcher.activity.allItems);
      } else {
        watcher.clearView.setVisibility(0);
        watcher.activity.search(query);
      }
    }
  }
}
