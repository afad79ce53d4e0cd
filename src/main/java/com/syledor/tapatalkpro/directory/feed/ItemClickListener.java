/*
 * Opens a tapped feed item, a Topic or a BlogListItem, opens the topic action URL for its forum,
 * and records the tap with its feed type, 1-based position and the current page.
 */
package com.syledor.tapatalkpro.directory.feed;

import com.syledor.tapatalkpro.action.FeedTopicOpener;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.util.AppConstants;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.analytics.AnalyticsTracker;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.UrlOpener;

final class ItemClickListener implements OnItemClickListener {
   final DirectoryFeedFragment fragment;

   ItemClickListener(DirectoryFeedFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onItemClick(Object item, int position) {
      // Stays empty for other item types, which skips the tracking call.
      String fType = "";
      UrlOpener opener = new UrlOpener(this.fragment.activity);
      TapatalkForum forum;
      if(item instanceof Topic) {
         Topic topic = (Topic)item;
         fType = topic.getFeedType();
         forum = this.fragment.getForumById(topic.getTapatalkForumId());
         // && binds before ||: opens from source when a trending topic has last-reply content and
         // author, or when a non-subscribe_topic item has no post id; so a follows_feed topic
         // without a post id opens from source, while a subscribe_topic opens directly.
         if(DirectoryFeedFragment.trendingType.equalsIgnoreCase(topic.getFeedType()) && !StringUtil.isEmpty(topic.getLastReplyShortContent()) && !StringUtil.isEmpty(topic.getLastReplyAuthorName()) || !DirectoryFeedFragment.subscribeTopicType.equalsIgnoreCase(topic.getFeedType()) && StringUtil.isEmpty(topic.getPostId())) {
            FeedTopicOpener.openFeedTopicFromSource(this.fragment.activity, topic, "account", "feed");
         } else {
            FeedTopicOpener.openFeedTopic(this.fragment.activity, topic, "account", true);
         }

         // The action URL is only opened when the forum is among the fragment's followed forums.
         if(forum != null) {
            opener.open(TapatalkApiUrls.getTopicActionUrl(this.fragment.activity, forum.getId().intValue(), topic.getId(), topic.getFeedType()));
         }

         AnalyticsTracker.sendEventWithUrl(this.fragment.activity, AppConstants.EVENT_CATEGORY_FEED, AppConstants.EVENT_FEED_ITEM_CLICK);
      } else if(item instanceof BlogListItem) {
         BlogListItem blog = (BlogListItem)item;
         forum = this.fragment.getForumById(blog.getTapatalkForumId());
         fType = blog.getFeedType();
         blog.openBlog(this.fragment.activity);
         if(forum != null) {
            opener.open(TapatalkApiUrls.getTopicActionUrl(this.fragment.activity, forum.getId().intValue(), blog.getBlogId(), blog.getFeedType()));
         }
      }

      if(!"".equals(fType)) {
          // position + 1 makes the tracked position 1-based; page is the fragment's last requested
          // page, not always the item's own.
          TapatalkTracker.getInstance().track(fType, position + 1, this.fragment.page, "Post", TapatalkTracker.TrackerType.ALL);
      }

   }
}
