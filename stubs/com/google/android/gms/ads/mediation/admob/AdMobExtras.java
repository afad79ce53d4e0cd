// Stand-in for the Google Mobile Ads SDK (play-services-ads) AdMobExtras: the extra parameters
// the app attaches to an ad request. Only the members the app calls.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {
    private final Bundle extras;

    public AdMobExtras(Bundle extras) {
        this.extras = extras;
    }
}
