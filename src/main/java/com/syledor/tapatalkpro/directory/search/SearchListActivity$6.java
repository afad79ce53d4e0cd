package com.syledor.tapatalkpro.directory.search;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.util.StringUtil;

final class SearchListActivity$6 implements View.OnKeyListener {
  final SearchListActivity activity;

  SearchListActivity$6(SearchListActivity searchListActivity) {
    this.activity = searchListActivity;
  }
  
  @Override
  public final boolean onKey(View view, int keyCode, KeyEvent event) {
    // Only the key-down action of Enter or Search counts. A non-empty keyword is saved as a recent
    // tag and consumes the event; the search itself is driven by the text watcher.
    if ((event.getAction() == 0) && ((keyCode == 66) || (keyCode == 84))) {
      StringUtil.hideKeyboard(activity, activity.searchEditText);
      String keyword = activity.searchEditText.getText().toString();
      if (!StringUtil.isEmpty(keyword)) {
        InterestTag tag = InterestTag.getTag(activity, keyword);
        InterestTagCache.saveRecentTag(activity, tag, 0);
        return true;
      }
      return false;
    }
    // Back closes the screen even while the field has focus.
    if (keyCode == 4) {
      activity.finish();
      return true;
    }
    return false;
  }
}
