/*
 * Sets the User-Agent header on a connection: a non-blank agent from the forum's TapatalkForum
 * wins, and a missing status, a missing forum or a blank value falls back to UserAgentUtil's.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.net.HttpURLConnection;

/**
 * The headers of a direct request to a forum (uploads): the user agent the forum asks for, else
 * the app's, as ActionState sends with its API calls.
 */
public final class RequestHeaderUtil {

    private RequestHeaderUtil() {
    }

    public static void applyHeaders(Context context, HttpURLConnection conn, ForumStatus forumStatus) {
        String agent = null;
        if (forumStatus != null && forumStatus.tapatalkForum != null) {
            agent = forumStatus.tapatalkForum.getUserAgent();
        }
        if (StringUtil.isBlank(agent)) {
            agent = UserAgentUtil.getUserAgent(context);
        }
        // Must run before the connection connects, since request properties cannot be set after
        // that.
        conn.setRequestProperty("User-Agent", agent);
    }
}
