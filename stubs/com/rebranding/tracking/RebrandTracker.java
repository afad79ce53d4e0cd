// Stand-in for the rebranding tracking SDK (com.rebranding.tracking), which counts the images shown
// in a rebranded app's posts; it is not rebuilt here: each view is only logged.
package com.rebranding.tracking;

import android.content.Context;
import android.util.Log;

public final class RebrandTracker {

    private RebrandTracker() {
    }

    /** Counts one view of the image at url in the post. */
    public static void trackImage(Context context, String url, String postId) {
        Log.d("RebrandTracker", "image " + url + " in post " + postId);
    }
}
