/*
 * Builds "search" and "search_topic" requests, sends them through ActionState, and turns accepted
 * replies into a SearchResult for a SearchCallback. Both request methods share one callback field
 * and the searchId field. onEngineResponse stores each reply's search_id, and a later non-refresh
 * call sends it back with the request. Replies to other methods are ignored, and a search reply
 * that ResponseHandler rejects reaches the callback as null.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.SearchResult;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapPreferences;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SearchAction implements ExtendedResponseCallback {

    private Context context;
    private ForumStatus forumStatus;
    private ActionState requestHelper;
    private SearchCallback callback;
    private boolean loading;
    /**
     * Null until a search reply arrives; after that it holds the reply's search_id, or "" when the
     * reply has none.
     */
    private String searchId;

    public SearchAction(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
        requestHelper = new ActionState(this, forumStatus, context);
    }

    /**
     * All filters go into one map, sent as the only parameter. Optional keys are added only for
     * non-empty values, so an empty userName, forumId or userId sends no such filter.
     */
    public final void searchPosts(String key, boolean titleOnly, boolean advance, String userId, String userName,
                            String threadId, String forumId, int page, boolean refresh, SearchCallback callback) {
        this.callback = callback;
        ArrayList<Object> parameters = new ArrayList<Object>();
        byte[] b;
        // Keywords are sent as UTF-8 bytes; if that charset is unavailable, the platform default
        // encoding is used.
        try {
            b = key.getBytes("UTF-8");
        }catch (UnsupportedEncodingException e){
            b = key.getBytes();
        }

        Map<String, Object> searchParameter = new HashMap<String, Object>();
        searchParameter.put("page", page);
        // The page size is fixed at 20, whatever the caller wants.
        searchParameter.put("perpage", 20);
        searchParameter.put("keywords", b);
        searchParameter.put("titleonly", titleOnly ? 1 : 0);
        if (threadId != null && !"".equals(threadId)) {
            searchParameter.put("threadid", threadId);
        }
        if (advance) {
            searchParameter.put("showposts", 1);
        } else {
            searchParameter.put("showposts", 0);
        }
        if (!StringUtil.isEmpty(userName)) {
            searchParameter.put("searchuser", userName);
        }
        if (!StringUtil.isEmpty(forumId)) {
            searchParameter.put("forumid", forumId);
        }

        // The stored searchId is reused only on a non-refresh call made after a reply has set it.
        // A refresh call never sends it.
        if (!refresh && !StringUtil.isEmpty(searchId)) {
            searchParameter.put("searchid", searchId);
        }
        if (!StringUtil.isEmpty(userId)) {
            searchParameter.put("userid", userId);
        }
        parameters.add(searchParameter);
        requestHelper.execute("search", parameters);
    }

    /**
     * Unlike searchPosts, these parameters are positional, so their order is part of the request
     * format.
     */
    public final void searchTopics(String keywords, int start, int limit, String fid, boolean refresh,
                                   SearchCallback callback) {
        this.callback = callback;
        ArrayList<Object> parameters = new ArrayList<Object>();
        byte[] b;
        try {
            b = keywords.getBytes("UTF-8");
        }catch (UnsupportedEncodingException e){
            b = keywords.getBytes();
        }
        parameters.add(b);
        parameters.add(start);
        // The end index is inclusive; for example, start 20 with limit 20 sends 20 and 39.
        parameters.add(start + limit - 1);
        // When a searchId is reused, fid is not sent. Otherwise, API level 4 or above, or advanced
        // search, adds an empty placeholder and then an optional {"forumid": fid} map. Any other
        // forum gets only the first three parameters.
        if (forumStatus.isSearchIDEnabled() && searchId != null && !refresh) {
            parameters.add(searchId);
        } else if (forumStatus.getApiLevel() >= 4 || forumStatus.isAdvancedSearch()) {
            parameters.add("");
            if (fid != null && !fid.equals("")) {
                Map<String, String> forum = new HashMap<String, String>();
                String[] forumIds = new String[] { fid };
                forum.put("forumid", fid);
                parameters.add(forum);
            }
        }
        requestHelper.execute("search_topic", parameters);
    }

    @Override
    public final void onEngineResponse(EngineResponse engineResponse) {
        // context must be an Activity, because it is cast here for ResponseHandler.
        if (ResponseHandler.handleResponse(engineResponse, (Activity) context, forumStatus, requestHelper, false, this)) {
            if (engineResponse.getMethod().equals("search") || engineResponse.getMethod().equals("search_topic")) {
                HashMap rs = (HashMap) engineResponse.getResponse();
                SearchResult result = new SearchResult();

                MapPreferences map = new MapPreferences(rs);

                // A null reply map still yields an empty SearchResult, which is passed to the
                // callback.
                if (rs != null) {
                    result.setSuccess(map.getBoolean("result", false));
                    String search_id = map.getString("search_id", "");
                    result.setSearchValue(map.getString(search_id, ""));
                    // Every accepted reply overwrites searchId, which the next non-refresh request
                    // then carries.
                    searchId = search_id;
                    // total_topic_num falls back to 0 when it is missing.
                    result.setTotalTopicNum(map.getInteger("total_topic_num", 0));
                    result.setTotalUnreadNum(map.getInteger("total_unread_num"));
                    result.setTotalPostNum(map.getInteger("total_post_num"));

                    if (rs.containsKey("topics")) {
                        // Each entry of "topics", and likewise of "posts" below, must be a
                        // HashMap; each is turned into a Topic with Topic.createTopicBean.
                        Object[] topics = (Object[]) rs.get("topics");
                        List<Topic> topicList = new ArrayList<Topic>();
                        for (int i = 0; i < topics.length; i++) {
                            Topic topicBean = Topic.createTopicBean((HashMap) topics[i], context);
                            topicList.add(topicBean);
                        }

                        result.setTopics(topicList);
                    }

                    if (rs.containsKey("posts")) {
                        Object[] posts = (Object[]) rs.get("posts");
                        List<Topic> postList = new ArrayList<Topic>();
                        for (int i = 0; i < posts.length; i++) {
                            Topic post = Topic.createTopicBean((HashMap) posts[i], context);
                            postList.add(post);
                        }

                        result.setPosts(postList);
                    }
                }

                if (callback != null) {
                    callback.onSearchResult(result);
                }
            }
        } else if (engineResponse.getMethod().equals("search") || engineResponse.getMethod().equals("search_topic")) {
            // A rejected search reply yields null, so callbacks must handle a null result.
            if (callback != null) {
                callback.onSearchResult(null);
            }
        }
    }

    /**
     * The loading flag is the only stored state here; the refresh and no-more calls are ignored
     * and report false.
     */
    @Override
    public void setLoadingMore(boolean isLoadingMore) {
        loading = isLoadingMore;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void setNoMore(boolean isNoMore) {
    }

    @Override
    public boolean isNoMore() {
        return false;
    }

    @Override
    public boolean isRefreshing() {
        return false;
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
    }
}
