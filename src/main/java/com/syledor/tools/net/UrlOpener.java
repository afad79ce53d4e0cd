/*
 * Fire and forget: each open builds a new TapatalkAjaxAction and passes a null callback, so
 * nothing reads the reply.
 */
package com.syledor.tools.net;

import android.content.Context;

/**
 * Requests a URL of the directory API for its effect only (an action report); the answer is not
 * used.
 */
public final class UrlOpener {

    private final Context context;

    public UrlOpener(Context context) {
        this.context = context;
    }

    public void open(String url) {
        new TapatalkAjaxAction(context).getObject(url, null);
    }
}
