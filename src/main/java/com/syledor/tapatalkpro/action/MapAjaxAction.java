/*
 * Posts a map of parameters to a URL and reports the reply to no listener.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tools.net.TapatalkAjaxAction;

import java.util.HashMap;

public final class MapAjaxAction {
    public static void execute(Context context,
                               String url,
                               HashMap<String, Object> parms) {
        // A null context skips the request without any callback.
        if (context == null) return;
        // A null map becomes an empty one, so the post still goes out with no parameters.
        if (parms == null) {
            parms = new HashMap<>();
        }
        TapatalkAjaxAction loader = new TapatalkAjaxAction(context);
        loader.postObject(url, parms, new MapAjaxCallback(null));
    }
}
