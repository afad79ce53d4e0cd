// Stand-in for the Google Mobile Ads SDK (play-services-ads) AdSize: only the members the app
// calls.
package com.google.android.gms.ads;

/** The width and height, in dp, of a banner slot. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
