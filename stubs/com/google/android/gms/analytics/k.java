// Stand-in for the Google Analytics SDK (play-services-analytics): Tracker, under the shortened
// name the code uses. Only the members the app calls, plus the constructor the application uses
// to make its trackers (the SDK makes them with GoogleAnalytics.newTracker(trackingId)).
// Hits are not sent anywhere: each is written to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Tracker: a(String) = setScreenName, a(Map) = send. */
public class k {
    private final Map<String, String> params = new HashMap<String, String>();

    public k(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void a(String screenName) {
        params.put("&cd", screenName);
    }

    public void a(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<String, String>(params);
        sent.putAll(hit);
        Log.i("GoogleAnalytics", "hit " + sent);
    }
}
