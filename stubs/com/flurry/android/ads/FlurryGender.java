// Stand-in for the Flurry SDK (com.flurry.android.ads) FlurryGender: only the members the app
// calls.
package com.flurry.android.ads;

public enum FlurryGender {
    MALE(1), FEMALE(0), UNKNOWN(-1);

    private final int code;

    FlurryGender(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
