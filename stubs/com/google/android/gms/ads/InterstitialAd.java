// Stand-in for the Google Mobile Ads SDK (play-services-ads) InterstitialAd: only the members the
// app calls. It loads nothing: each load reports no fill, so it is never loaded and never shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    /** The SDK's error code for a load with no ad to show (ERROR_CODE_NO_FILL). */
    private static final int NO_FILL = 3;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        // Can be set again here; the SDK throws IllegalStateException when the ad unit id is set a
        // second time.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** No ad is ever loaded here. */
    public boolean isLoaded() {
        return false;
    }

    /** Asks for an ad; there is none, so it stays unloaded and the listener hears "no fill". */
    public void loadAd(AdRequest request) {
        Log.d("Ads", "interstitial requested for unit " + adUnitId);
        // Nothing is checked here; the SDK throws IllegalStateException when no ad unit id was set
        // before loadAd.
        reportNoFill();
    }

    /** Shows the loaded ad; with none loaded nothing shows, as in the SDK. */
    public void show() {
        Log.d("Ads", "interstitial not loaded, not shown");
    }

    /** Nothing to show here: the listener hears "no fill" on the main thread, as from the SDK. */
    private void reportNoFill() {
        Log.d("Ads", "no ad for unit " + adUnitId + ": no fill");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(NO_FILL);
                }
            }
        });
    }
}
