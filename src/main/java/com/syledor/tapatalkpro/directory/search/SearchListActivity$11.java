package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.action.PopularInterestsListener;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.cache.CacheStore;

import java.util.ArrayList;

final class SearchListActivity$11 implements PopularInterestsListener {
  final SearchListActivity activity;

  SearchListActivity$11(SearchListActivity searchListActivity) {
    this.activity = searchListActivity;
  }
  
  @Override
  public final void onInterestsLoaded(ArrayList<InterestTag> tags) {
    if ((tags == null) || (tags.size() == 0)) {
      return;
    }
    try {
      InterestTagCache.cacheInterests(tags, CacheStore.getInterestCacheKey(activity));
    } catch (Exception ignored) {}
    activity.interestTags = tags;
    activity.resultsAdapter.setPopularInterests(activity.sampleItems(activity.interestTags, "more_interests"));
  }
}
