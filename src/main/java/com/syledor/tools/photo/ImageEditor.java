/*
 * Hands an image URI to whatever app handles the generic edit action, and shows a short toast if
 * starting it fails.
 */
package com.syledor.tools.photo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.File;

public final class ImageEditor {
	public static String tmpPhotoPath = Environment.getExternalStorageDirectory() + File.separator + "tmpPhoto.jpg";
	public static void editImage(Activity context , Uri photoUri) {
		
		Intent intent = new Intent("android.intent.action.EDIT");
		intent.setDataAndType(photoUri, "image/*");
		// Lets the receiving editor read a URI this app owns; the result returns to the activity
		// under request code 18.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			 context.startActivityForResult(intent, 18);
		} catch (Exception e) {
			  Toast.makeText(context, context.getString(R.string.uploadattchment_nofileselection), Toast.LENGTH_SHORT).show();
		}

	}
}
