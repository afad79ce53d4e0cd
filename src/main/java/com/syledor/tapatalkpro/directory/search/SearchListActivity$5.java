package com.syledor.tapatalkpro.directory.search;

import android.content.Intent;
import android.widget.ImageView;

import com.syledor.tapatalkpro.action.FeedTopicOpener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.ForumFollowStore;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.AnalyticsTracker;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.tapatalk.forumlilaussiepremscomau.R;

final class SearchListActivity$5 implements ResultClickListener {
  final SearchListActivity activity;

  SearchListActivity$5(SearchListActivity searchListActivity) {
    this.activity = searchListActivity;
  }
  
  @Override
  public final void onItemClick(Object o, int type) {
    if (activity.searchEditText != null) {
      activity.searchEditText.clearFocus();
      StringUtil.hideKeyboard(activity, activity.searchEditText);
    }
    // Tracking categories: 5 means forums, 6 blogs, 8 and 9 posts. Other types are not tracked.
    if (type == 5) {
      TapatalkTracker.getInstance();
      TapatalkTracker.trackSearchClick("Forums", TapatalkTracker.TrackerType.ALL);
    } else if (type == 6) {
      TapatalkTracker.getInstance();
      TapatalkTracker.trackSearchClick("Blog", TapatalkTracker.TrackerType.ALL);
    } else if ((type == 8) || (type == 9)) {
      TapatalkTracker.getInstance();
      TapatalkTracker.trackSearchClick("Posts", TapatalkTracker.TrackerType.ALL);
    }
    switch (type) {
      // Tag results open the interest result screen and are recorded as recent. Type 4 is
      // additionally flagged as a search term.
      case 1:
      case 4:
      case 10:
      case 13:
        if ((o instanceof InterestTag)) {
          InterestTag searchInterest = (InterestTag)o;
          InterestTagCache.saveRecentTag(activity, searchInterest, 0);
          
          Intent intent = new Intent();
          intent.putExtra("search_interest", searchInterest);
          if (4 == type) {
            intent.putExtra("isGoogleSearchTerm", true);
          }
          intent.setClass(activity, SearchInterestResultActivity.class);
          activity.startActivity(intent);
        }
        break;
      case 2:
      case 3:
      case 5:
      case 6:
      case 12:
        // The account copy of the forum is opened, tagged with the "search" channel.
        if ((o instanceof TapatalkForum)) {
          TapatalkForum forum = TapatalkForum.getForumFromAccount(activity, (TapatalkForum)o);
          forum.setChannel("search");
          forum.openTapatalkForum(activity);
        }
        
        break;
      case 8:
        if ((o instanceof Topic)) {
          Topic topic = (Topic)o;
          FeedTopicOpener.openFeedTopic(activity, topic, "search", !StringUtil.isEmpty(topic.getPostId()));
        }
        
        break;
      case 9:
        if ((o instanceof BlogListItem)) {
          ((BlogListItem)o).openBlog(activity);
        }
        
        break;
      case 15:
        // Toggles follow in both the local store and the interest manager, keeping them in step,
        // then redraws.
        if ((o instanceof InterestTag)) {
          InterestTag tag = (InterestTag)o;
          if ((activity.interestManager != null) && 
            (tag != null)) {
            TapatalkTracker.logEvent("SearchEntryView", "Interest", TapatalkTracker.TrackerType.ALL);
            if (ForumFollowStore.isTagFollowed(activity, tag)) {
              ForumFollowStore.unfollowTag(activity, tag);
              activity.interestManager.deleteTag(tag.getTag());
            } else {
              ForumFollowStore.followTag(activity, tag);
              activity.interestManager.saveInterestTag(tag);
            }
            if (activity.resultsAdapter != null) {
              activity.resultsAdapter.notifyDataSetChanged();
            }
          }
        }
        break;
      default: 
        break;
    }
  }
  
  @Override
  public final void onMoreClick(int type) {
    InterestTag searchInterest;
    Intent intent;
    switch (type) {
      case 1:
        searchInterest = InterestTag.getTag(activity, activity.searchQuery);
        
        intent = new Intent();
        intent.putExtra("channel", "more_interests");
        intent.putExtra("search_interest", searchInterest);
        intent.putExtra("data_list", activity.interestTags);
        intent.setClass(activity, SearchMoreItemResultActivity.class);
        activity.startActivity(intent);
        break;
      case 2:
      case 5:
        searchInterest = InterestTag.getTag(activity, activity.searchQuery);
        
        intent = new Intent();
        intent.putExtra("channel", "more_forums");
        intent.putExtra("search_interest", searchInterest);
        intent.putExtra("data_list", activity.forums);
        intent.setClass(activity, SearchMoreItemResultActivity.class);
        activity.startActivity(intent);
        break;
      case 3:
      case 6:
        searchInterest = InterestTag.getTag(activity, activity.searchQuery);
        
        intent = new Intent();
        intent.putExtra("channel", "more_blogs");
        intent.putExtra("search_interest", searchInterest);
        intent.putExtra("data_list", activity.blogs);
        intent.setClass(activity, SearchMoreItemResultActivity.class);
        activity.startActivity(intent);
        break;
      default:
        break;
    }
  }
  
  @Override
  public final void onInterestFollowClick(Object o)
  {
    if ((o instanceof InterestTag)) {
      InterestTag tag = (InterestTag)o;
      if ((activity.interestManager != null) && 
        (tag != null)) {
        TapatalkTracker.logEvent("SearchEntryView", "Interest", TapatalkTracker.TrackerType.ALL);
        if (ForumFollowStore.isTagFollowed(activity, tag)) {
          ForumFollowStore.unfollowTag(activity, tag);
          activity.interestManager.deleteTag(tag.getTag());
        } else {
          ForumFollowStore.followTag(activity, tag);
          activity.interestManager.saveInterestTag(tag);
        }
        if (activity.resultsAdapter != null) {
          activity.resultsAdapter.notifyDataSetChanged();
        }
      }
    }
  }
  
  @Override
  public final void onForumFollowClick(TapatalkForum forum, ImageView followImage, int position, int type)
  {
    if (forum != null) {
      forum.setChannel("search");
      AnalyticsTracker followFor = new AnalyticsTracker(activity, false);
      // Type 7 uses the card-style follow icons.
      if (type == 7) {
        followFor.setFollowIcons(R.drawable.cardview_followicon, R.drawable.cardview_followedicon);
      }
      if (forum != null) {
        String siteType = (forum.getSiteType() == 3) ? "Blog" : "Forum";
        // Types 2 and 3 come from the entry view and are tracked differently from search results.
        if ((3 != type) && (2 != type)) {
          followFor.setTrackingInfo("Search Results View: Follow", siteType, siteType, -1);
        } else {
          followFor.setTrackingInfo("SearchEntryView", siteType, siteType, -1);
        }
      }
      followFor.toggleFollow(forum, followImage);
      if (activity.resultsAdapter != null) {
        activity.resultsAdapter.notifyDataSetChanged();
      }
    }
  }
  
  @Override
  public final void onRecentClear(int type)
  {
    InterestTagCache.clearRecentTags(activity);
    activity.interestTags.clear();
    activity.resultsAdapter.clearRecentGroup(0);
    if (activity.resultsAdapter.getGroupList().size() > 0) {
      activity.resultsAdapter.getGroupList().remove(0);
      activity.expandableItemManager.notifyGroupItemRemoved(0);
    }
  }
}
