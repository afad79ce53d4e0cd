package com.syledor.tapatalkpro.directory.search;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class SearchListActivity$9 implements View.OnTouchListener {
  final SearchListActivity activity;

  SearchListActivity$9(SearchListActivity searchListActivity) {
    this.activity = searchListActivity;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    if (StringUtil.isEmpty(activity.searchEditText.getText().toString())) {
      if (activity.resultsAdapter != null) {
        activity.resultsAdapter.clearData();
      }
      activity.interestTags.clear();
      activity.forums.clear();
      activity.blogs.clear();
      activity.interestTags = InterestTagCache.getRecentTags(activity);
      activity.resultsAdapter.resetDefaultLayout();
      activity.resultsAdapter.setRecentInterests(activity.interestTags);
      activity.resultsAdapter.setLocalItems(activity.allItems);
    }
    return false;
  }
}
