/*
 * Sends analytics hits through trackers from TapatalkApp: screen names, plain events, and events
 * built from category, URL and action strings. sendEventWithUrl and sendForumEvent both go through
 * sendTrackingEvent, which uses the default tracker when no id is given and the tracker for that
 * id otherwise. Every method swallows exceptions, so a failed send never reaches the caller.
 */
package com.syledor.tools.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.k;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

public final class AnalyticsTracker {
    public static void sendEvent(Context mContext, String name) {
        if (mContext == null)
            return;
        try {
            TapatalkApp app = TapatalkApp.getInstance();
            com.google.android.gms.analytics.k t;
            if (TextUtils.isEmpty(""))
                t = app.getDefaultTracker();
            else
                t = app.getTracker("");
            // An empty or null name skips this call, but the call below still runs.
            if (!TextUtils.isEmpty(name))
                t.a(name);
            t.a(new g().a());
        } catch (Exception e) {
        }
    }

    public static void sendScreen(Context mContext, String name) {
        try {
            if (mContext != null) {
                String screenName;
                if (!mContext.getResources().getBoolean(R.bool.is_rebranding))
                    screenName = "forum/" + name;
                else {
                    screenName = StringUtil.getHost("http://community.example");
                    screenName = screenName.replace("www.", "");
                    screenName = screenName + "/" + name;
                }
                com.google.android.gms.analytics.k t = TapatalkApp.getInstance().getDefaultTracker();
                t.a(screenName);
                t.a(new g().a());
            }
        } catch (Exception e) {
        }
    }

    public static void sendEventWithUrl(Context mContext, String category, String url) {
        sendTrackingEvent(mContext, null, category, url, null);
    }

    public static void sendForumEvent(Context context, TapatalkForum tapatalkForum, String event) {
        try {
            // A forum without a GA id sends nothing; a null forum throws here and the catch drops
            // it.
            if (StringUtil.isEmpty(tapatalkForum.getGa()))
                return;
            // The domain URL becomes the category and the event text fills the URL slot; the empty
            // action is then left out.
            sendTrackingEvent(context, tapatalkForum.getGa(), tapatalkForum.getDomainUrl(), event, "");
        } catch (Exception e) {
        }
    }

    public static void sendTrackingEvent(Context mContext, String gaId, String category, String url, String action) {
        if (mContext == null)
            return;
        try {
            TapatalkApp app = TapatalkApp.getInstance();
            com.google.android.gms.analytics.k t;
            if (TextUtils.isEmpty(gaId))
                t = app.getDefaultTracker();
            else
                t = app.getTracker(gaId);
            h builder = new h();
            // These keys are the event category, action and label; each is added only when
            // non-empty, so url is sent as the action and action as the label.
            if (!TextUtils.isEmpty(category)) {
                builder.a("&ec", category);
            }
            if (!TextUtils.isEmpty(url)) {
                builder.a("&ea", url);
            }
            if (!TextUtils.isEmpty(action)) {
                builder.a("&el", action);
            }
            t.a(builder.a());
        } catch (Exception e) {
        }
    }
}
