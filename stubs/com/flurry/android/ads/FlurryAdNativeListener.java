// Stand-in for the Flurry SDK (com.flurry.android.ads) FlurryAdNativeListener: the events of a
// native ad. With the stand-in FlurryAdNative only onError is ever called (no ad to fetch).
package com.flurry.android.ads;

public interface FlurryAdNativeListener {
    void onFetched(FlurryAdNative adNative);

    void onError(FlurryAdNative adNative, FlurryAdErrorType type, int errorCode);

    void onShowFullscreen(FlurryAdNative adNative);

    void onCloseFullscreen(FlurryAdNative adNative);

    void onAppExit(FlurryAdNative adNative);

    void onClicked(FlurryAdNative adNative);

    void onImpressionLogged(FlurryAdNative adNative);

    void onExpanded(FlurryAdNative adNative);

    void onCollapsed(FlurryAdNative adNative);
}
