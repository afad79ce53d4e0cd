// Stand-in for the Google Analytics SDK (play-services-analytics): HitBuilders.EventBuilder,
// under the shortened name the code uses. Only the members the app calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** EventBuilder: a(name, value) = set, a() = build(), the parameters of an event hit. */
public class h {
    private final Map<String, String> params = new HashMap<String, String>();

    public h() {
        params.put("&t", "event");
    }

    public h a(String name, String value) {
        if (name != null) {
            params.put(name, value);
        }
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(params);
    }
}
