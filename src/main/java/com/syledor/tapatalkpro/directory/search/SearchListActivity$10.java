package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.action.TagSearchListener;
import com.syledor.tapatalkpro.bean.InterestTag;

import java.util.ArrayList;

final class SearchListActivity$10 implements TagSearchListener {
  final SearchListActivity activity;

  SearchListActivity$10(SearchListActivity searchListActivity) {
    this.activity = searchListActivity;
  }
  
  @Override
  public final void onTagsFound(String keyword, ArrayList<String> tagNames) {
    if ((tagNames.size() != 0) && (activity.searchQuery.equals(keyword))) {
      ArrayList interestTags = new ArrayList();
      for (int i = 0; i < Math.min(tagNames.size(), SearchListActivity.defaultLimit); i++) {
        InterestTag interest = InterestTag.getTag(activity, tagNames.get(i));
        interestTags.add(interest);
      }
      activity.resultsAdapter.setSearchInterests(interestTags);
    }
  }
}
