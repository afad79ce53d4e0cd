/*
 * Pages through a forum's unread, latest or participated topics using the ActionState engine and
 * hands each page to a TopicListCallback. requestTopics builds the argument list from startIndex,
 * pageSize, searchId and the user, and picks the engine method from mode. The engine answers
 * through onEngineResponse, which advances startIndex, stores the total count and search id for
 * the next call, and rebuilds the topics list. Every topic added to that list also records its id
 * and user id in the cache map, which the constructor seeds from CacheStore.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.adapter.misc.TopicListAdapter;
import com.syledor.tapatalkpro.ads.AdsSession;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public final class LatestTopicAction implements ExtendedResponseCallback {
    private Activity activity = null;
    private String forumUrl = null;
    private ForumStatus forumStatus = null;
    /**
     * Set true when a request is built and cleared only when a response passes ResponseHandler. It
     * is separate from loadingMore, which is what isLoading reports.
     */
    public boolean loading = false;
    public boolean noMore;
    private boolean loadingMore = false;
    /**
     * Index of the first topic to request. It grows by pageSize after each accepted response, e.g.
     * 0, 20, 40 with the default size.
     */
    public int startIndex = 0;
    public int totalTopicCount = 0;
    private String mode = null;
    private String userName = null;
    /**
     * Search id returned in a response; once set it is sent with each later request.
     */
    public String searchId = null;
    protected ActionState engine = null;
    public int pageSize = 20;
    private TopicListCallback callback;
    private String cacheKey;
    /**
     * Maps topic id to user id. It is filled by topics.add and seeded from CacheStore in the
     * constructor.
     */
    public HashMap<String, String> cache;

    /**
     * The overridden add records each topic in cache, so cache must be assigned before the first
     * add; the constructor does this, and only onEngineResponse adds. clear is not overridden, so
     * cache keeps entries from earlier pages.
     */
    public ArrayList<Topic> topics = new ArrayList<Topic>() {
        @Override
        public boolean add(Topic object) {
            cache.put(object.getId(), object.getUserId());
            return super.add(object);
        }
    };

    public LatestTopicAction(Activity activity, String forumUrl, String mode, String userName, ForumStatus forumStatus, TopicListCallback callback) {
        this.activity = activity;
        this.forumUrl = forumUrl;
        this.mode = mode;
        this.userName = userName;
        this.forumStatus = forumStatus;
        this.callback = callback;
        engine = new ActionState(this, this.forumStatus, this.activity);
        // The key depends on the forum status url and the name from getLowerUserName, so each
        // forum and user pair reads its own entry.
        cacheKey = CacheStore.buildCacheKey(activity, this.forumStatus.getUrl(), this.forumStatus.tapatalkForum.getLowerUserName());
        // A stored value that is missing or is not a HashMap is replaced by an empty map, so cache
        // is never null after construction.
        Object cachedTopics = CacheStore.readCache(cacheKey);
        if(cachedTopics == null) {
            cache = new HashMap<>();
        }else if(cachedTopics instanceof HashMap) {
            cache = (HashMap) cachedTopics;
        }else {
            cache = new HashMap<>();
        }
        loadAds();
    }

    public void loadAds() {
        if (forumStatus != null)
            AdsSession.loadAds(activity, "latest", forumStatus.tapatalkForum.getId(), forumStatus);
    }


    public void requestTopics() {
        if (forumStatus != null && forumUrl != null) {
            if (!forumUrl.endsWith("/")) {
                forumUrl = forumUrl + "/";
            }
        }
        loading = true;
        ArrayList<Object> args = new ArrayList<Object>();

        // In participated mode the current user name, as bytes, goes first in the argument list.
        if (mode != null && mode.equals(TopicListAdapter.MODE_PARTICIPATED)) {
            args.add(forumStatus.getCurrentUserName().getBytes());
        }
        // Start and end indexes are both inclusive: startIndex 0 with pageSize 20 sends 0 and 19.
        args.add(startIndex);
        args.add((startIndex + pageSize - 1));

        // A stored search id is sent in every mode. Without one, participated mode on a forum with
        // search ids enabled sends an empty string in that slot, ahead of the user id.
        if (!StringUtil.isEmpty(searchId)) {
            args.add(searchId);
        }else if(forumStatus.isSearchIDEnabled()&&mode.equals(TopicListAdapter.MODE_PARTICIPATED)){
            args.add("");
        }

        // The user id is added only in participated mode, when the forum supports user ids and has
        // a non-empty one.
        if (mode != null && mode.equals(TopicListAdapter.MODE_PARTICIPATED)
                && forumStatus.isSupportUserId()
                && forumStatus.getUserId() != null
                && !forumStatus.getUserId().equals("")) {
            args.add(forumStatus.getUserId());
        }
        loadingMore = false;
        // One engine method is chosen by mode. If mode matches none of the three, no request is
        // sent and loading stays true.
        if (mode != null && mode.equals(TopicListAdapter.MODE_UNREAD)) {
            engine.execute("get_unread_topic", args);
        }
        if (mode != null && mode.equals(TopicListAdapter.MODE_LATEST)) {
            engine.execute("get_latest_topic", args);
        }
        if (mode != null && mode.equals(TopicListAdapter.MODE_PARTICIPATED)) {
            engine.execute("get_participated_topic", args);
        }
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // Responses rejected by ResponseHandler change no state and reach no callback.
        if (ResponseHandler.handleResponse(response, activity,forumStatus, engine, false, this)) {
            loading = false;
            // startIndex advances by a full page even if fewer topics came back.
            startIndex += pageSize;
            // topics holds only the latest page. The callback gets this same list instance, which
            // is cleared again on the next accepted response.
            topics.clear();
            HashMap responseMap = (HashMap) response.getResponse();
            if (responseMap != null) {
                MapPreferences prefs = new MapPreferences(responseMap);
                if (responseMap.get("total_topic_num") != null) {
                    totalTopicCount = prefs.getInteger("total_topic_num");
                }
                if (responseMap.get("search_id") != null) {
                    searchId = prefs.getString("search_id", "");
                }
                // Entries that Topic.createTopicBean turns into null are skipped.
                Object[] objs = (Object[]) responseMap.get("topics");
                if (objs != null) {
                    for (Object object : objs) {
                        Topic topic = Topic.createTopicBean((HashMap)object, activity);
                        if (topic != null) {
                            topics.add(topic);
                        }
                    }
                }
            }
            callback.onTopicsLoaded(topics);
        }
    }


    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Reports loadingMore, not the public loading field; requestTopics resets it to false.
     */
    @Override
    public boolean isLoading() {
        return loadingMore;
    }

    @Override
    public void setNoMore(boolean b) {
        this.noMore = b;
    }

    @Override
    public boolean isNoMore() {
        return noMore;
    }
}
