package com.syledor.tapatalkpro.directory.search;

import android.view.View;

final class SearchListActivity$7 implements View.OnClickListener {
  final SearchListActivity activity;

  SearchListActivity$7(SearchListActivity searchListActivity) {
    this.activity = searchListActivity;
  }
  
  @Override
  public final void onClick(View view) {
    // Clearing the text fires the text watcher, which restores the default recent view.
    activity.searchEditText.setText("");
  }
}
