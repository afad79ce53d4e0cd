/*
 * Takes one loader result for a given page and rebuilds or extends the feed adapter's items from
 * it. Topics are appended, with an ad inserted when the item count is one past a multiple of 20;
 * an empty page 1 clears the list, a missing page 1 result clears it only if no topic is shown,
 * and an empty or missing later page marks the end. While the fragment has an activity, every
 * result releases its loading flags and sets currentPage to the page after this one.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import com.syledor.tapatalkpro.ads.AdsSession;
import com.syledor.tapatalkpro.ads.TopicAdBean;
import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies one page of results to the adapter and advances its fragment's page counter.
 */
final class TopicsLoadCallback implements ResultCallback
{

    final ForumFeedFragment fragment;
    final int page;

    TopicsLoadCallback(ForumFeedFragment forumfeedfragment, int i)
    {
        super();
        fragment = forumfeedfragment;
        page = i;
    }

    public final void onResult(HashMap hashmap)
    {
        // A result arriving while the fragment has no activity is dropped.
        if(fragment.activity != null)
        {
            // During a refresh a non-null result replaces everything, including the loading
            // placeholder; a page loaded by scrolling keeps the existing items.
            if(fragment.loadingTopics && hashmap != null)
                fragment.adapter.getItems().clear();
            fragment.canRefresh = true;
            fragment.removeLoadingFooter();
            if(fragment.swipeRefresh != null)
                fragment.swipeRefresh.setRefreshing(false);
            if(hashmap != null)
            {
                if(hashmap.containsKey("topics"))
                    fragment.topics = (ArrayList)hashmap.get("topics");
                if(fragment.topics.size() > 0)
                {
                    // Page 1 starts from an empty list even when the result did not come from a
                    // refresh.
                    if(fragment.currentPage == 1)
                        fragment.adapter.getItems().clear();
                    int i = 0;
                    while(i < fragment.topics.size()) 
                    {
                        // An ad slot every 20 list entries
                        if(fragment.adapter.getItems().size() % 20 == 1)
                        {
                            // The check runs before each topic, so ads go in at 1, 21, 41 and so
                            // on: from empty, a topic takes 0, an ad 1 and topics continue from 2.
                            // A Gemini ad needs its native ad; a null ad adds nothing.
                            TopicAdBean topicadbean = AdsSession.getTopicAd(fragment.forumStatus.tapatalkForum.getId().intValue());
                            if(topicadbean != null)
                                if(!topicadbean.isGemini())
                                    fragment.adapter.getItems().add(topicadbean);
                                else
                                if(topicadbean.isGemini() && topicadbean.getAdNative() != null)
                                    fragment.adapter.getItems().add(topicadbean);
                        }
                        Topic topic = (Topic)fragment.topics.get(i);
                        fragment.adapter.getItems().add(topic);
                        i++;
                    }
                } else
                if(fragment.currentPage == 1)
                {
                    fragment.topics.size();
                    fragment.adapter.getItems().clear();
                    fragment.adapter.notifyDataSetChanged();
                } else
                {
                    // A later page with no topics stops FeedScrollListener from requesting more.
                    fragment.reachedEnd = true;
                }
            } else
            if(fragment.currentPage == 1)
            {
                // A page 1 load with no result keeps the topics already shown; a list with none
                // (only the loading placeholder) is cleared, so it shows the no-topic row.
                boolean hasTopic = false;
                for(Object item : fragment.adapter.getItems())
                    hasTopic |= item instanceof Topic;
                if(!hasTopic)
                    fragment.adapter.getItems().clear();
            } else
            {
                fragment.reachedEnd = true;
            }
            fragment.loadingMore = false;
            fragment.adapter.notifyDataSetChanged();
            // Uses the page this callback was made for, so a page 1 result always sets currentPage
            // to 2, whatever the field held meanwhile.
            fragment.currentPage = page + 1;
            // Cleared last so the next refreshTopics call can proceed.
            fragment.loadingTopics = false;
        }
    }
}
