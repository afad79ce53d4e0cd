/*
 * Fetches a forum's rebranding settings from the server and hands the parsed forum and config to a
 * caller's callback. loadForum builds the request URL from the context and forum URL, runs it
 * through SimpleAjaxAction2, and in the listener parses both objects from the same JSON data. When
 * a config is parsed, its GA id is applied before the callback fires. A missing, empty or
 * unsuccessful response delivers (null, null).
 */
package com.syledor.tapatalkpro.byo;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syledor.tapatalkpro.action.RebrandingConfigCallback;
import com.syledor.tapatalkpro.action.SimpleAjaxAction2;
import com.syledor.tapatalkpro.action.SimpleAjaxListener;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;

import org.json.JSONObject;

public final class ForumRebrandingLoader {
    private Context context;

    public ForumRebrandingLoader(Context context) {
        this.context = context;
    }

    public final void loadForum(String forumUrl, final RebrandingConfigCallback callback) {
        String url = TapatalkApiUrls.getRebrandingUrl(context, forumUrl);
        SimpleAjaxAction2.execute(context, url, new SimpleAjaxListener() {
            @Override
            public final void onResponse(@Nullable ApiResponse apiResponse) {
                // With a null callback the response is dropped: nothing is parsed and applyGaId is
                // not called.
                if (callback != null) {
                    if (apiResponse != null && apiResponse.getData() != null && apiResponse.isSuccess()) {
                        JSONObject jsonObject = apiResponse.getData();
                        TapatalkForum tapatalkForum = TapatalkForum.getByoForum(jsonObject);
                        RebrandingConfig rebrandingConfig = RebrandingConfig.parse(jsonObject);
                        // A successful response can still yield a null config; the forum is passed
                        // on regardless.
                        if (rebrandingConfig != null) {
                            StringUtil.applyGaId(rebrandingConfig.getGaId());
                        }
                        callback.onRebrandingConfig(tapatalkForum, rebrandingConfig);
                    } else {
                        callback.onRebrandingConfig(null, null);
                    }
                }
            }
        });
    }
}
