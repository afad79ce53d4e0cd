package com.syledor.tapatalkpro.directory.search;

import com.syledor.tapatalkpro.action.search.ForumSearchListener;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.ArrayList;
import java.util.HashMap;

final class SearchListActivity$2 implements ForumSearchListener {
  final SearchListActivity activity;

  SearchListActivity$2(SearchListActivity searchListActivity) {
    this.activity = searchListActivity;
  }
  
  @Override
  public final void onForums(ArrayList<TapatalkForum> forums, ArrayList<TapatalkForum> blogs, String keyword) {
    boolean hasForums = false;
    boolean hasBlogs = false;
    if ((activity.searchQuery != null) && (!activity.searchQuery.equals(keyword))) {
      return;
    }
    if ((forums != null) && (forums.size() > 0)) {
      activity.forums = forums;
      // The same data fills either the default or the search section, depending on whether a query
      // is present.
      if (StringUtil.isEmpty(activity.searchQuery)) {
        activity.resultsAdapter.setDefaultForums(activity.sampleItems(activity.forums, "more_forums"));
      } else {
        activity.resultsAdapter.setSearchForums(activity.sampleItems(activity.forums, "more_forums"));
      }
      hasForums = true;
    }
    if ((blogs != null) && (blogs.size() > 0)) {
      activity.blogs = blogs;
      if (StringUtil.isEmpty(activity.searchQuery)) {
        activity.resultsAdapter.setDefaultBlogs(activity.sampleItems(activity.blogs, "more_blogs"));
      } else {
        activity.resultsAdapter.setSearchBlogs(activity.sampleItems(activity.blogs, "more_blogs"));
      }
      hasBlogs = true;
    }
    // The loading row is removed here only in the default view; in search mode the feed callback
    // removes it.
    if (StringUtil.isEmpty(activity.searchQuery)) {
      activity.resultsAdapter.removeLoadingItem();
    }
    // One tracking event per search, recording whether any forum or blog came back.
    if (!StringUtil.isEmpty(activity.searchQuery)) {
      HashMap<String, Object> trackParams = new HashMap<>();
      trackParams.put("SearchTerm", activity.searchQuery);
      trackParams.put("Results", Boolean.valueOf(hasBlogs || hasForums));
      TapatalkTracker.getInstance();
      TapatalkTracker.trackEventWithParams("Explore_Search Entry View: Terms", trackParams, TapatalkTracker.TrackerType.ALL);
    }
  }
}
