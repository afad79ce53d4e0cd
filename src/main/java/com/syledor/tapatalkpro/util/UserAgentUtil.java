/*
 * Builds a mobile browser user agent from the device's Android release and model, followed by the
 * app version from StringUtil. The string is rebuilt on every call.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.os.Build;

/**
 * The mobile browser user agent sent to forums that ask for one (ForumStatus.isAgent).
 */
public final class UserAgentUtil {

    public static String getUserAgent(Context context) {
        return "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36 Tapatalk/"
                + StringUtil.getAppVersion(context);
    }
}
