/*
 * Lets the user choose an avatar source and then uploads the chosen image. createSourceDialog
 * starts a gallery pick with request code 1000 or a camera capture with 1001, from the fragment
 * when one is given so the result reaches it, else from the activity. upload hands a non-empty
 * URI, the upload URL from TapatalkApiUrls and the stored callback to UploadImageAction, so
 * setCallback must come first.
 */
package com.syledor.tools.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.syledor.tapatalkpro.action.IntStringListener;
import com.syledor.tapatalkpro.action.UploadImageAction;
import com.syledor.tapatalkpro.adapter.misc.UploadMenuAdapter;
import com.syledor.tapatalkpro.cache.CacheStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.api.TapatalkApiUrls;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;

/**
 * For upload Avater
 *
 */
public final class AvatarUploader {

    private IntStringListener callback;
    private Activity activity;

    public AvatarUploader(Activity act) {
        this.activity = act;
    }

    public final void setCallback(IntStringListener call) {
        this.callback = call;
    }

    public static AlertDialog createSourceDialog(@NonNull final Activity activity, @Nullable final Fragment fragment) {
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setTitle(activity.getString(R.string.upload_from));
    	builder.setAdapter(new UploadMenuAdapter(activity), new DialogInterface.OnClickListener(){

			@Override
			public final void onClick(DialogInterface dialog, int which) {
				
				// Position 0 of the menu adapter opens the gallery picker; any other position
				// opens the camera.
				if(which == 0) {
					
					Intent intent = new Intent(Intent.ACTION_PICK) ;
					intent.setType("image/*");
					if (fragment == null)
						activity.startActivityForResult(intent, 1000) ;
					else
						fragment.startActivityForResult(intent, 1000);
					
				} else {
					
					try {
						
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// The camera writes the full photo to the file from
						// CacheStore.getCameraPhotoPath instead of returning it in the result
						// intent; if no camera app starts, the catch ignores it.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheStore.getCameraPhotoPath(activity))));
						intent.putExtra("android.intent.extra.videoQuality", 1);
						if (fragment == null)
							activity.startActivityForResult(intent, 1001);
						else
							fragment.startActivityForResult(intent, 1001);
						
					} catch (Exception e) {
					}
					
				}
			} 
    	});
    	return builder.create();
    	
    }

    final public void upload(Uri photoUri) {

        if (!StringUtil.isNullUri(photoUri)) {

            try {

                UploadImageAction myAsync = UploadImageAction.getInstance(this.activity);
                myAsync.setUploadUrl(TapatalkApiUrls.getUploadUrl(activity));
                myAsync.setListener(callback);
                myAsync.upload(photoUri);

            } catch (Exception e) {
            }

        }

    }
}
