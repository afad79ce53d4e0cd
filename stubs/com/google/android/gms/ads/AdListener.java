// Stand-in for the Google Mobile Ads SDK (play-services-ads) AdListener: only the members the app
// calls. The ad stand-ins load nothing, so only onAdFailedToLoad is ever called (with no fill).
package com.google.android.gms.ads;

/** Receives the events of an ad view or an interstitial; every event does nothing by default. */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
