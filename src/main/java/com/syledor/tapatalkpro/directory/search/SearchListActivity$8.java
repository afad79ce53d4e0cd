package com.syledor.tapatalkpro.directory.search;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

final class SearchListActivity$8 implements TextWatcher {
  final SearchListActivity activity;
  final ImageView clearView;

  SearchListActivity$8(SearchListActivity searchListActivity, ImageView clearView) {
    this.activity = searchListActivity;
    this.clearView = clearView;
  }
  
  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}
  
  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count) {}
  
  @Override
  public final void afterTextChanged(Editable editable) {
    String query = String.valueOf(editable);
    activity.lastTypeTime = System.currentTimeMillis();
    new Handler().postDelayed(new SearchListActivity$8$1(this, query), 300L);
  }
}
