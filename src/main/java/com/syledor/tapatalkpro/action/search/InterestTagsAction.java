/*
 * Loads interest tags for a tag id by GET from the site URL and reports them to an
 * InterestTagsListener as InterestTag objects. A reply that arrives while the listener is null is
 * dropped. An unparsable reply, or a missing or empty tags array, is reported as null rather than
 * an empty list.
 */
package com.syledor.tapatalkpro.action.search;

import android.content.Context;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tools.api.TapatalkApiUrls;
import com.syledor.tools.net.AjaxCallback;
import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.ArrayList;

import org.json.JSONArray;

public final class InterestTagsAction {
    private Context context;
    InterestTagsListener listener;

    public InterestTagsAction(Context context) {
        this.context = context;
    }

    public final void loadTags(String tag_id, InterestTagsListener listener) {
        // The listener is read when the reply arrives, so a later loadTags call also redirects
        // earlier pending replies.
        this.listener = listener;
        String url = TapatalkApiUrls.getSiteUrl(this.context, tag_id);
        new TapatalkAjaxAction(this.context).getObject(url, new AjaxCallback() {
            @Override
            public final void onResponse(Object result) {
                if (InterestTagsAction.this.listener != null) {
                    ApiResponse apiResponse = ApiResponse.parse(result);
                    if (apiResponse == null) {
                        InterestTagsAction.this.listener.onTags(null);
                        return;
                    }
                    JSONArray array = apiResponse.getData().optJSONArray("tags");
                    if (array == null || array.length() == 0) {
                        InterestTagsAction.this.listener.onTags(null);
                        return;
                    }
                    ArrayList<InterestTag> tags = new ArrayList<>();
                    // Elements are read with optJSONObject, so a non-object element reaches
                    // InterestTag.getTag as null.
                    for (int i = 0; i < array.length(); i++) {
                        tags.add(InterestTag.getTag(array.optJSONObject(i)));
                    }
                    InterestTagsAction.this.listener.onTags(tags);
                }
            }
        });
    }
}
