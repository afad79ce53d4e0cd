/*
 * Starts an avatar upload by handing an adapter to an ActionState under the action name
 * "upload_avatar_x". The one-argument-pair constructor builds a callback whose flag getters all
 * return false and whose setters and response handler do nothing, then delegates to the
 * three-argument constructor. That constructor creates its own AvatarAdapter and points its owner
 * back at the uploader.
 */
package com.syledor.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;

import com.syledor.tapatalkpro.adapter.ExtendedResponseCallback;
import com.syledor.tapatalkpro.adapter.misc.AvatarAdapter;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.ActionState;

import java.io.File;
import java.util.ArrayList;

public final class AvatarUploader {

    private ProgressDialog progressDialog;

    private Activity activity;
    /**
     * JPEG path at the root of external storage, computed once when the class loads and shared by
     * every instance.
     */
    static String tempPhotoPath = Environment.getExternalStorageDirectory()
            + File.separator + "tmpPhoto.jpg";

    private ActionState uploader;
    private ForumStatus forumStatus;
    private AvatarAdapter avatarAdapter ;

    public AvatarUploader(Activity activity, ForumStatus forumStatus) {
        // Because every method of this callback is empty or returns false, an uploader built here
        // gets no progress or result reported through the callback.
        this(activity, forumStatus, new ActionState(new ExtendedResponseCallback() {
            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public void setLoadingMore(boolean loadingMore) {

            }

            @Override
            public boolean isNoMore() {
                return false;
            }

            @Override
            public void setNoMore(boolean noMore) {

            }

            @Override
            public boolean isRefreshing() {
                return false;
            }

            @Override
            public void setRefreshing(boolean refreshing) {

            }

            @Override
            public void onEngineResponse(EngineResponse engineResponse) {

            }
        }, forumStatus, activity));
    }

    public AvatarUploader(Activity activity, ForumStatus status,
                          ActionState uploader) {
        avatarAdapter = new AvatarAdapter(activity);
        avatarAdapter.owner = this;
        this.activity = activity;
        this.uploader = uploader;
        this.forumStatus = status;
    }

    public void uploadAvatar(AvatarAdapter avatarAdapter) {
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(avatarAdapter);
        this.avatarAdapter.owner = this;
        // The parameter list holds only the adapter passed in; the owner link on the uploader's
        // own adapter is set again just before the action runs.
        uploader.execute("upload_avatar_x", params);
    }

    public void dismissProgress() {
        // Does nothing while no dialog is held.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
