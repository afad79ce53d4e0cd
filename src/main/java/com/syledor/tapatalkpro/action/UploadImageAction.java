/*
 * Sends a picture to a set upload address through AvatarUploader and reports the result to an
 * IntStringListener. Callers get an instance with getInstance, set the upload address and the
 * listener, then call upload. The uploader's result is parsed as an ApiResponse on the main looper
 * before report runs. The listener is read at report time, so one set after upload but before the
 * reply is still told.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.net.RequestParamsBuilder;
import com.syledor.tools.net.JsonPreferences;

/**
 * Uploads the account's avatar to the directory (multipart, through the avatar uploader, with the
 * account's signed parameters) and tells the listener on the main thread: 1 and the stored
 * image's address, or 0 and the reason.
 */
public final class UploadImageAction {

    private final Activity activity;
    private String uploadUrl;
    private IntStringListener listener;

    private UploadImageAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * Every call returns a new object; no state is shared between instances.
     */
    public static UploadImageAction getInstance(Activity activity) {
        return new UploadImageAction(activity);
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setListener(IntStringListener listener) {
        this.listener = listener;
    }

    public void upload(Uri photoUri) {
        AvatarUploader.getInstance().upload(activity, uploadUrl,
                RequestParamsBuilder.create(activity).addSessionInfo().getSignedParams(), photoUri, new ResultCallback2() {
                    @Override
                    public void onResult(final Object result) {
                        // Posting to the main looper means the result is parsed and the listener
                        // runs on the main thread, whichever thread the uploader answers on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                report(ApiResponse.parse(result));
                            }
                        });
                    }
                });
    }

    void report(ApiResponse response) {
        if (listener == null) {
            return;
        }
        // A null parse result counts as failure and gives 0 with an empty reason. On success, a
        // reply without an avatar key gives 1 with "".
        if (response != null && response.isSuccess()) {
            listener.onMessage(1, new JsonPreferences(response.getData()).getString("avatar", ""));
        } else {
            listener.onMessage(0, response == null ? "" : response.getDescription());
        }
    }
}
