// Stand-in for the Flurry SDK (com.flurry.android.ads) FlurryAdNativeAsset: one named part of a
// fetched native ad (headline, summary, source...). Only the members the app calls.
package com.flurry.android.ads;

import android.view.View;
import android.widget.TextView;

public final class FlurryAdNativeAsset {
    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** Puts a text asset into a text view. */
    public void loadAssetIntoView(View view) {
        // A view that is not a text view is left unchanged here, unlike the SDK, which also loads
        // image assets into image views.
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }
}
