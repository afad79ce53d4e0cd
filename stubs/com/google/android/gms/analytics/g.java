// Stand-in for the Google Analytics SDK (play-services-analytics): HitBuilders.ScreenViewBuilder,
// under the shortened name the code uses. Only the members the app calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** ScreenViewBuilder: a() = build(), the parameters of a screen view hit. */
public class g {
    private final Map<String, String> params = new HashMap<String, String>();

    public g() {
        params.put("&t", "screenview");
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(params);
    }
}
