/*
 * Sends a GET request to a URL and can report the parsed reply to a SimpleAjaxListener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.TapatalkAjaxAction;

public final class SimpleAjaxAction2 {

    public static void execute(Context context, String url) {
        // Fire-and-forget form: the null listener makes SimpleAjaxCallback drop the reply.
        execute(context, url, null);
    }

    public static void execute(Context context, String url, SimpleAjaxListener callback) {
        // No context or an empty URL means no request and no callback at all.
        if (context == null || StringUtil.isEmpty(url)) return;

        new TapatalkAjaxAction(context).getObject(url, new SimpleAjaxCallback(callback));
    }

}
