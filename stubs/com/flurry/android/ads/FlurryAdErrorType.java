// Stand-in for the Flurry SDK (com.flurry.android.ads) FlurryAdErrorType: the step a native ad
// failed at. The app only passes it on; the stand-in fails at FETCH (no ad to fetch).
package com.flurry.android.ads;

public enum FlurryAdErrorType {
    /**
     * Only FETCH is defined here; the real enum also has other steps, such as RENDER and CLICK.
     */
    FETCH
}
