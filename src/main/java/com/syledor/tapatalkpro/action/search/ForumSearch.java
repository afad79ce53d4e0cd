/*
 * Fetches forum and blog lists from the blog search endpoint and passes both to a
 * ForumSearchListener. A request with an empty key for page 1 is first answered from the two
 * cached lists when both load with entries. Otherwise the network reply is parsed, and for that
 * same default listing the parsed lists are written back to the caches. search just delegates to
 * searchForums. The listener field is read when a reply arrives, so overlapping network searches
 * report to the most recently given listener.
 */
package com.syledor.tapatalkpro.action.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.directory.search.InterestTagCache;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ForumSearch {
    Context context;
    ForumSearchListener listener;

    public ForumSearch(Context context) {
        this.context = context;
    }

    public final void searchForums(final String key, final int onboarding, final int tagSearch, final String mode, final int page, ForumSearchListener listener) {
        // The first page without a search key can be served from the cache
        if (StringUtil.isEmpty(key) && page == 1 && tryLoadCache(listener)) {
            return;
        }
        // Set only on the network path; a cache hit has already returned and called the given
        // listener directly, with an empty key.
        this.listener = listener;
        String url = TapatalkApiUrls.getBlogUrl();
        HashMap<String, Object> params = RequestParamsBuilder.create(this.context).addDeviceInfo().getBasicParams();
        params.put("compact", Integer.valueOf(1));
        // Results are requested 20 per page in compact form, and onboarding is always sent.
        params.put("per_page", Integer.valueOf(20));
        params.put("onboarding", Integer.valueOf(onboarding));
        // A tagSearch of -1 omits tag_search; likewise an empty key, page 0 and an empty mode
        // leave out key, page and type.
        if (tagSearch != -1) {
            params.put("tag_search", Integer.valueOf(tagSearch));
        }
        if (!StringUtil.isEmpty(key)) {
            params.put("key", StringUtil.encode(key));
        }
        if (page != 0) {
            params.put("page", Integer.valueOf(page));
        }
        if (!StringUtil.isEmpty(mode)) {
            params.put("type", mode);
        }
        new TapatalkAjaxAction(this.context).postObject(url, params, new AjaxCallback() {
            @Override
            public final void onResponse(Object res) {
                ArrayList<TapatalkForum> blogList = new ArrayList<>();
                JSONObject response = (JSONObject) res;
                ArrayList<TapatalkForum> forums = new ArrayList<>();
                ApiResponse apiResponse = ApiResponse.parse(response);
                // A missing parse, an unsuccessful status or absent data all produce a callback
                // with both lists null that still echoes the key.
                if (apiResponse == null || !apiResponse.isSuccess() || apiResponse.getData() == null) {
                    ForumSearch.this.listener.onForums(null, null, key);
                    return;
                }
                try {
                    JSONObject data = apiResponse.getData();
                    // If either array is absent, its list stays empty; a present but empty array
                    // becomes null through parseForums.
                    if (data.has("tapatalk_blogs")) {
                        blogList = ForumSearch.parseForums(data.getJSONArray("tapatalk_blogs"));
                    }
                    if (data.has("tapatalk_forums")) {
                        forums = ForumSearch.parseForums(data.getJSONArray("tapatalk_forums"));
                    }
                    // Only the default listing (no key, page 1) is cached, matching the cache read
                    // at the top; failures while saving are swallowed so the reply is still
                    // delivered.
                    if (StringUtil.isEmpty(key) && page == 1) {
                        try {
                            InterestTagCache.save(forums, CacheStore.getForumsCache(ForumSearch.this.context));
                        } catch (Exception e) {
                        }
                        try {
                            InterestTagCache.save(blogList, CacheStore.getBlogsCache(ForumSearch.this.context));
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                }
                // A JSONException during parsing still reaches this call, with whatever lists were
                // built before it.
                ForumSearch.this.listener.onForums(forums, blogList, key);
            }

        });
    }

    public final void search(String key, int onboarding, int tagSearch, String mode, int page, ForumSearchListener listener) {
        searchForums(key, onboarding, tagSearch, mode, page, listener);
    }

    private boolean tryLoadCache(ForumSearchListener listener) {
        ArrayList<TapatalkForum> tapatalkForums;
        ArrayList<TapatalkForum> tapatalkBlogs;
        try {
            // Any exception while loading either cache counts as a miss and falls back to the
            // network.
            tapatalkForums = InterestTagCache.load(CacheStore.getForumsCache(this.context));
            tapatalkBlogs = InterestTagCache.load(CacheStore.getBlogsCache(this.context));
        } catch (Exception e) {
            return false;
        }
        // The cache is used only when both lists have entries; if either is reported empty, both
        // are ignored.
        if (StringUtil.isEmptyList(tapatalkForums) || StringUtil.isEmptyList(tapatalkBlogs)) {
            return false;
        }
        listener.onForums(tapatalkForums, tapatalkBlogs, "");
        return true;
    }

    /**
     * Returns null for a null or empty array, otherwise one TapatalkForum per element; elements
     * whose read throws JSONException are skipped, so the result can be shorter than the array.
     */
    private static ArrayList<TapatalkForum> parseForums(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<TapatalkForum> forums = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                forums.add(TapatalkForum.getForum(array.getJSONObject(i)));
            } catch (JSONException e) {
            }
        }
        return forums;
    }
}
