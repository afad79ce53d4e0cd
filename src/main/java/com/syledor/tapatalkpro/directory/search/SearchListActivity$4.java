package com.syledor.tapatalkpro.directory.search;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class SearchListActivity$4 implements View.OnTouchListener {
  final SearchListActivity activity;

  SearchListActivity$4(SearchListActivity searchListActivity) {
    this.activity = searchListActivity;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent event) {
    StringUtil.hideKeyboard(activity, activity.searchEditText);
    return false;
  }
}
