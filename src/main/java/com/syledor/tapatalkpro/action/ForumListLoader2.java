/*
 * Fetches the forums whose ids ForumManager holds for this context and hands them to a
 * ForumsCallback as TapatalkForum objects. The stored ids are joined into one comma list and sent
 * as a GET to the URL from getForumsByFidsUrl, and the JSON reply is unpacked when it arrives. The
 * callback sees null on a failed reply and a list, possibly empty, otherwise.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public final class ForumListLoader2 {
    private Context context;

    public ForumListLoader2(Context c) {
        context = c;
    }

    /**
     * With a null context nothing is sent and the callback is never called.
     */
    public final void loadTapatalkForums(final ForumsCallback callback) {
        if (context != null) {
            ArrayList<String> ids = ForumManager.getForumIds(context);
            String fids = "";
            if (!StringUtil.isEmpty(ids)) {
                StringBuilder idStr = new StringBuilder("");
                Iterator it = ids.iterator();
                while (it.hasNext()) {
                    // Each id gets a leading comma and the first comma is removed below, so ids 12
                    // and 34 give ",12,34" and then "12,34". With no stored ids fids stays empty
                    // and the request is still sent.
                    idStr.append(",").append((String) it.next());
                }
                if (idStr.length() > 0) {
                    idStr.deleteCharAt(0);
                }
                fids = idStr.toString();
            }
            if (context != null) {
                String retUrl = TapatalkApiUrls.getForumsByFidsUrl(context, fids);
                new TapatalkAjaxAction(context).getObject(retUrl, new AjaxCallback() {
                    @Override
                    public final void onResponse(Object o) {
                        if (callback == null) {
                            return;
                        }
                        ApiResponse response = ApiResponse.parse(o);
                        // A null parse result, an unsuccessful status or missing data all map to a
                        // null list, unlike the empty list returned when the array is absent or
                        // empty.
                        if (response == null || !response.isSuccess() || response.getData() == null) {
                            callback.onForumsLoaded(null);
                            return;
                        }
                        ArrayList<TapatalkForum> forums = new ArrayList();
                        JSONArray jsonForums = response.getData().optJSONArray("tapatalkforums");
                        if (jsonForums == null || jsonForums.length() == 0) {
                            callback.onForumsLoaded(forums);
                            return;
                        }
                        for (int i = 0; i < jsonForums.length(); i++) {
                            try {
                                // Entries that yield null or throw are skipped, so one bad forum
                                // does not drop the rest.
                                TapatalkForum forum = TapatalkForum.getForum(jsonForums.optJSONObject(i));
                                if (forum != null) {
                                    forums.add(forum);
                                }
                            } catch (Exception e) {
                            }
                        }
                        callback.onForumsLoaded(forums);
                    }
                });
            }
        }
    }
}
