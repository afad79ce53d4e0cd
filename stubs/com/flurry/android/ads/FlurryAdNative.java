// Stand-in for the Flurry SDK (com.flurry.android.ads) FlurryAdNative, a Yahoo/Flurry (Gemini)
// native ad: only the members the app calls. No ad network is reached: a fetch finds no ad and
// reports it to the listener's onError, so the ad has no assets.
package com.flurry.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAdNative {
    /** Flurry's error code for a fetch with no ad to show. */
    private static final int NO_FILL = 20;

    private final Context context;
    private final String adSpace;
    private final Map<String, FlurryAdNativeAsset> assets = new HashMap<String, FlurryAdNativeAsset>();
    private FlurryAdNativeListener listener;
    private View trackingView;

    public FlurryAdNative(Context context, String adSpace) {
        this.context = context;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    /** Looks for an ad of the ad space; there is none, so the listener hears onError. */
    public void fetchAd() {
        Log.d("Ads", "no native ad for space " + adSpace + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, NO_FILL);
                }
            }
        });
    }

    /** The named asset of the fetched ad, or null (nothing was fetched). */
    public FlurryAdNativeAsset getAsset(String name) {
        return assets.get(name);
    }

    public void setTrackingView(View view) {
        // Only keeps the view; the real SDK tracks impressions and clicks on it.
        trackingView = view;
    }
}
