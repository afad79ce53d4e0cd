package com.syledor.tapatalkpro.directory.search;

import android.support.v7.widget.LinearLayoutManager;

import com.syledor.tapatalkpro.util.EndlessScrollListener;

final class SearchListActivity$1 extends EndlessScrollListener {
  final SearchListActivity activity;

  SearchListActivity$1(SearchListActivity searchListActivity, LinearLayoutManager linearLayoutManager) {
    super(linearLayoutManager);
    this.activity = searchListActivity;
  }
  
  @Override
  public final void onLoadMore() {
    if ((!activity.reachedEnd) && (!activity.isLoading)) {
      activity.loadMoreResults();
    }
  }
}
