/*
 * Fetches JSON from the forum's directory URLs through TapatalkAjaxAction and turns it into beans
 * for the caller. Subforum pages go through ApiResponse and become Forum objects; feed pages are
 * read straight from the raw JSON object and become Topic objects through TopicParser. Results
 * reach the caller only through the listener or callback passed in, never as return values. The
 * cached subforum list is read from CacheStore under a path built from the forum URL and the user
 * name.
 */
package com.syledor.tapatalkpro.activity.forum.feed;

import android.app.Activity;

import com.syledor.tapatalkpro.bean.Forum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.parser.TopicParser;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads what the forum home shows from the directory: a page of the forum's subforums
 * (forum_detail) and a page of the forum's feed topics (forum_feed); the page is already in the
 * URL ("&page=N"). Also reads the subforum list cached for the forum and user.
 */
public final class ForumListLoader {

    /**
     * Context for the requests, for the cache path and for topic parsing.
     */
    private final Activity activity;

    public ForumListLoader(Activity activity) {
        this.activity = activity;
    }

    /** The forum's subforum list as cached for the user on this device, or null. */
    @SuppressWarnings("unchecked")
    public ArrayList<Forum> getCachedForums(String forumUrl, String userName) {
        Object cached = CacheStore.readCache(CacheStore.getCachePath(activity, forumUrl, userName));
        // Anything other than an ArrayList, including no cache at all, gives null; the element
        // type is not checked, so the cache must hold Forum objects.
        return cached instanceof ArrayList ? (ArrayList<Forum>) cached : null;
    }

    /** A page of the forum's subforums: the listener gets them, or success false and the error. */
    public void loadForums(String url, int page, final ForumListLoaderListener listener) {
        new TapatalkAjaxAction(activity).getObject(url, new AjaxCallback() {
            @Override
            public void onResponse(Object result) {
                ApiResponse response = ApiResponse.parse(result);
                // One listener call covers every failure: a reply that could not be parsed, one
                // marked unsuccessful, or one without data; the error text is empty only when
                // parsing failed.
                if (response == null || !response.isSuccess() || response.getData() == null) {
                    listener.onGetForumList(null, false, response == null ? "" : response.getDescription());
                    return;
                }
                ArrayList<Forum> forums = new ArrayList<Forum>();
                JSONArray array = response.getData().optJSONArray("forums");
                // A missing "forums" array gives an empty list that still counts as success.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    Forum forum = new Forum();
                    // Only id, name and description are copied; optString gives an empty string
                    // for a missing key.
                    forum.setId(json.optString("id"));
                    forum.setName(json.optString("name"));
                    forum.setDescription(json.optString("description"));
                    forums.add(forum);
                }
                listener.onGetForumList(forums, true, "");
            }
        });
    }

    /** A page of the forum's feed: the callback gets the topics under "topics", or null on failure. */
    public void load(String url, int page, final ResultCallback callback) {
        new TapatalkAjaxAction(activity).getObject(url, new AjaxCallback() {
            @Override
            public void onResponse(Object result) {
                // A reply that is not a JSON object gives null rather than an empty map, so the
                // callback can tell failure from an empty page.
                if (!(result instanceof JSONObject)) {
                    callback.onResult(null);
                    return;
                }
                ArrayList<Topic> topics = new ArrayList<Topic>();
                JSONArray array = ((JSONObject) result).optJSONArray("topics");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // A missing "topics" array leaves the list empty, and the callback still gets
                    // a non-null map.
                    topics.add(TopicParser.parseTopic(activity, array.optJSONObject(i)));
                }
                HashMap<String, ArrayList> map = new HashMap<String, ArrayList>();
                // The list is handed over inside a map under the key "topics", not as a bare list.
                map.put("topics", topics);
                callback.onResult(map);
            }
        });
    }
}
