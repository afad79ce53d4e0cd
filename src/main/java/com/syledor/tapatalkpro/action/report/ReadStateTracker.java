/*
 * Reports which ids in a post's range were read and caches them, so that later reports send only
 * ids not yet cached. updateReadIds looks up the cached map under a "postIndex|position" key and
 * filters the incoming ids against it into readIds. It then joins those ids and sends them in one
 * request. On response the same ids are merged into the map and written back to the cache, so
 * readIds is shared between the filter step and the response handler.
 */
package com.syledor.tapatalkpro.action.report;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.action.SimpleAjaxAction2;
import com.syledor.tapatalkpro.action.SimpleAjaxListener;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 把已读信息上报给服务器, 并缓存已上报的id
 */
public final class ReadStateTracker {

    private Activity activity;
    /**
     * Holds the ids to report for the latest call: either a new filtered list or the caller's own
     * list.
     */
    ArrayList<String> readIds;


    public ReadStateTracker(Activity activity) {
        this.readIds = new ArrayList<>();
        this.activity = activity;
    }


    public final void updateReadIds(int postIndex, String position, ArrayList<String> ids) {
        // An index of 0 or a position of "0" skips both reporting and caching.
        if (postIndex == 0 || position.equals("0")) {
            return;
        }
        this.readIds.clear();

        String key = CacheStore.getReadStateKey(activity);
        Object value = CacheStore.read(key);
        if (null != value) {
            HashMap<String, ArrayList<String>> readIdHashMap = (HashMap) value;
            // For example, postIndex 5 and position "12" give the key "5|12".
            if (null != readIdHashMap && readIdHashMap.containsKey(postIndex + "|" + position)) {
                ArrayList<String> alreadyReadedIds = readIdHashMap.get(postIndex + "|" + position);
                // An empty cached list filters nothing, so every incoming id is reported.
                if(alreadyReadedIds.size() > 0){
                    for(int i = 0; i < ids.size(); i++){
                        //只把未曾读过的id加到个人已读todo列表中
                        if(!alreadyReadedIds.contains(ids.get(i))){
                            readIds.add(ids.get(i));
                        }
                    }
                }else{
                    this.readIds = ids;
                }
            } else {
                this.readIds = ids;
            }
        } else {
            this.readIds = ids;
        }

        // If every id was already cached, the joined string is empty and no request is sent.
        final String readIdStr = StringUtil.join(this.readIds);
        //假如现在需要处理的已读帖子确实存在
        if (!StringUtil.isEmpty(readIdStr)) {
            String url = TapatalkApiUrls.getForumUsersUrl(activity, postIndex, position, readIdStr);
            SimpleAjaxAction2.execute(activity, url, new SimpleAjaxListener() {

                @Override
                public void onResponse(@Nullable ApiResponse response) {
                    try {
                        // Uses the map read before the request. If none was cached, a new one is
                        // built; otherwise the ids are appended to the existing list for this key,
                        // so the cache grows per key.
                        HashMap<String, ArrayList<String>> readIdHashMap = (HashMap) value;
                        if (readIdHashMap != null) {
                            ArrayList<String> readStringArray = readIdHashMap
                                    .get(postIndex + "|" + position);
                            if (readStringArray != null) {
                                readStringArray.addAll(readIds);
                            } else {
                                readIdHashMap.put(postIndex + "|" + position,
                                        new ArrayList<>(readIds));
                            }
                        } else {
                            readIdHashMap = new HashMap();
                            readIdHashMap.put(postIndex + "|" + position,
                                    readIds);
                        }
                        CacheStore.write(key, readIdHashMap);
                    } catch (Exception ignored) {
                    }
                }
            });
        }

    }


}
