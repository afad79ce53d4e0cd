// Stand-in for the Google Mobile Ads SDK (play-services-ads) PublisherAdView, a DFP (DoubleClick
// for Publishers) banner: only the members the app calls. It loads nothing: each load reports no
// fill to its listener.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class PublisherAdView extends FrameLayout {
    private AdSize[] adSizes;
    private String adUnitId;
    private AdListener adListener;
    /** The SDK's error code for a load with no ad to show (ERROR_CODE_NO_FILL). */
    private static final int NO_FILL = 3;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        // Any list is accepted, even an empty one; the SDK rejects a call with no ad size.
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        // The request is ignored and nothing is checked; the SDK throws IllegalStateException when
        // the ad sizes or ad unit id are not set before loadAd.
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
