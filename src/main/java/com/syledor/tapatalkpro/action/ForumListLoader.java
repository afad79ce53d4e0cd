/*
 * Loads forums by id, serving a single id from the CacheManager when possible and otherwise
 * fetching them over HTTP. Each forum parsed from a response is written back to the cache under
 * "forum_cache_" plus its id, so later single-id requests can skip the network. The callback is
 * stored in a field and read when the response arrives.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ForumListLoader {
    Context context;
    ForumListCallback callback;
    /**
     * Cache key prefix. Forum 12 is stored as "forum_cache_12".
     */
    static String CACHE_PREFIX = "forum_cache_";
    CacheManager cache;
    /**
     * When true, each forum is looked up through ForumManager and updated from the JSON, instead
     * of being built fresh from it.
     */
    boolean fromDatabase = false;

    public ForumListLoader(Context context) {
        this.context = context;
        cache = CacheManager.getInstance(context);
    }

    public final void loadForums(String ids, ForumListCallback callback) {
        this.callback = callback;
        boolean needLoad = true;
        if (!StringUtil.isEmpty(ids)) {
            // Only a single id can hit the cache: "12" checks "forum_cache_12", while "12,34" and
            // an empty or null ids string always go to the network.
            if (!ids.contains(",")) {
                Object cacheObject = cache.get(CACHE_PREFIX + ids);
                if (cacheObject != null && cacheObject instanceof TapatalkForum) {
                    ArrayList<TapatalkForum> lists = new ArrayList<TapatalkForum>();
                    lists.add((TapatalkForum) cacheObject);
                    // On a cache hit the callback runs synchronously, before loadForums returns.
                    this.callback.onForumsLoaded(lists);
                    needLoad = false;
                }
            }
        }
        if (!needLoad)
            return;
        final String cateId = null;
        String url = TapatalkApiUrls.getTopicListUrl(context, ids, null, 0);
        TapatalkAjaxAction taAjaxAction = new TapatalkAjaxAction(context);
        AjaxCallback ajaxCallback = new AjaxCallback() {

            @Override
            public final void onResponse(Object result) {
                if (ForumListLoader.this.callback != null) {
                    ArrayList<TapatalkForum> lists = new ArrayList<TapatalkForum>();
                    ApiResponse response = ApiResponse.parse(result);
                    // The callback always receives a non-null list, which is empty when the
                    // response is unusable.
                    if (response != null && response.getData() != null) {
                        try {
                            JSONArray jarray = response.getData().optJSONArray("forums");
                            // An exception, such as a missing "forums" array or a bad entry, ends
                            // the loop. Forums parsed before it are still delivered and already
                            // cached.
                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject obj = jarray.getJSONObject(i);

                                TapatalkForum forum = null;

                                if (fromDatabase) {
                                    forum = ForumManager.lookupForumById(context, obj.optInt("id"));
                                    TapatalkForum.setTapatalkForumFromJson(forum, obj);
                                } else
                                    forum = TapatalkForum.getForum(obj);

                                if (!StringUtil.isEmpty(cateId)) {
                                    forum.setCat_ids(Integer.parseInt(cateId));
                                }
                                lists.add(forum);
                                // Caches each forum as soon as it is parsed, so entries before a
                                // failing one are kept.
                                cache.put(CACHE_PREFIX + forum.getId(), forum, -1);
                            }
                        } catch (Exception e) {
                        }

                        ForumListLoader.this.callback.onForumsLoaded(lists);
                    } else {
                        ForumListLoader.this.callback.onForumsLoaded(lists);
                    }
                }
            }
        };
        taAjaxAction.getObject(url, ajaxCallback);
    }

}
