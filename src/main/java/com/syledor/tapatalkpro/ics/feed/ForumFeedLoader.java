/*
 * Loads a hot-search feed for a keyword and hands the parsed result to a callback. The request
 * goes out through TapatalkAjaxAction, and its response is split into topic and blog items plus a
 * forum list. Both lists reach the callback together with the keyword. The callback and topicCount
 * are instance state, and each call to loadForumFeed overwrites them.
 */
package com.syledor.tapatalkpro.ics.feed;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.BlogParser;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.directory.feed.DirectoryFeedFragment;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.JsonPreferences;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumFeedLoader {
    /**
     * Set by each loadForumFeed call and read when the response arrives.
     */
    ForumFeedCallback callback;
    Activity activity;
    /**
     * Raw count of entries in the last response's topics array, including any that failed to
     * parse; reset to 0 on each call.
     */
    Integer topicCount = 0;
    public ForumFeedLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadForumFeed(final String keyword, final int start, boolean append, ForumFeedCallback callback) {
        // A null or empty keyword returns at once, and the callback is never invoked.
        if(keyword == null || keyword.length() == 0) return;
        this.callback = callback;
        topicCount = 0;

        final String url = TapatalkApiUrls.getHotSearchUrl(activity, keyword, start, false);
        TapatalkAjaxAction tapatalkAction = new TapatalkAjaxAction(activity);
        tapatalkAction.getObject(url, new AjaxCallback() {
            @Override
            public void onResponse(Object object) {
                // Anything other than a JSONObject, including null, reports null forums and null
                // topics along with the keyword.
                if (object == null || !(object instanceof JSONObject)) {
                    ForumFeedLoader.this.callback.onFeedLoaded(null, null, keyword);
                    return;
                }

                JSONObject forumFeedJsonObject = (JSONObject) object;

                ArrayList<Object> feedList = null;
                if (forumFeedJsonObject != null) {
                    // A missing topics key leaves feedList null, while a topics value that is not
                    // an array gives an empty list.
                    if (!forumFeedJsonObject.has("topics"))
                        feedList = null;
                    else {
                        feedList = new ArrayList<Object>();
                        JSONArray jsonArray = forumFeedJsonObject.optJSONArray("topics");
                        if (jsonArray == null)
                            jsonArray = new JSONArray();
                        topicCount = jsonArray.length();
                        // Each entry is parsed by its feed_type: the blog type goes through
                        // BlogParser and any other type through TopicParser, and null results are
                        // dropped. For example, three entries with one unparsable give a
                        // topicCount of 3 and two items.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Object tmpTopicObject = null;
                            JSONObject obj = jsonArray.optJSONObject(i);
                            JsonPreferences jObjData = new JsonPreferences(obj);
                            String feed_type = jObjData.getString("feed_type", "");
                            if (DirectoryFeedFragment.blogType.equals(feed_type)) {
                                tmpTopicObject = BlogParser.parseBlog(obj);
                                BlogListItem blogItem = (BlogListItem) tmpTopicObject;
                                if (blogItem != null)
                                    feedList.add(blogItem);
                            } else {
                                tmpTopicObject = TopicParser.parseTopic(activity, obj);
                                Topic topic = (Topic) tmpTopicObject;
                                if (topic != null)
                                    feedList.add(topic);
                            }
                        }
                    }
                }
                // Forums are parsed from the same object independently of the topics, so either
                // list can be null while the other is filled.
                ArrayList<TapatalkForum> forumList = parseForums(forumFeedJsonObject);
                JsonPreferences jObjData = new JsonPreferences(forumFeedJsonObject);
                boolean isSubscribed = jObjData.getBoolean("isSubscribed");

                ForumFeedLoader.this.callback.onFeedLoaded(forumList, feedList, keyword);
            }
        });

    }

    /**
     * Returns null when the key is absent, its value is not an array, or parsing throws. Otherwise
     * it returns one TapatalkForum.getForum result per array entry, in array order.
     */
    static ArrayList<TapatalkForum> parseForums(JSONObject forumFeedJsonObject) {
        if(forumFeedJsonObject == null || !forumFeedJsonObject.has("tapatalk_forums"))
            return null;
        ArrayList<TapatalkForum> feedForumlist = new ArrayList<TapatalkForum>();
        try {
            JSONArray forumArray = forumFeedJsonObject.optJSONArray("tapatalk_forums");
            if(forumArray == null)
                return null;
            for (int i = 0; i < forumArray.length(); i++) {
                JSONObject sameForumObject = forumArray.optJSONObject(i);
                TapatalkForum tapatalkForum = TapatalkForum.getForum(sameForumObject);
                feedForumlist.add(tapatalkForum);
            }
        } catch(Exception e) {
            return null;
        }

        return feedForumlist;
    }
}
