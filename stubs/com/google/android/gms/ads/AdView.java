// Stand-in for the Google Mobile Ads SDK (play-services-ads) AdView, an AdMob banner: only the
// members the app calls. It loads nothing: each load reports no fill to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    /** The SDK's error code for a load with no ad to show (ERROR_CODE_NO_FILL). */
    private static final int NO_FILL = 3;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        // Can be set again here; the SDK throws IllegalStateException when the ad size is set a
        // second time.
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // The request is ignored and nothing is checked; the SDK throws IllegalStateException when
        // the ad size or ad unit id is not set before loadAd.
        reportNoFill();
    }

    public void destroy() {
        removeAllViews();
        adListener = null;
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
