/*
 * Prepares and sends an avatar image: uploadImage reads metadata, downsamples, rotates and
 * JPEG-encodes the image into an in-memory buffer, fills an UploadParams, then starts a thread
 * that calls startUpload, which runs an UploadRequest on that buffer. The listener is copied when
 * startUpload runs, so setListener must come before uploadImage, and results arrive on that
 * background thread. Each uploadImage call replaces the params, buffer, bitmap and orientation
 * fields.
 */
package com.syledor.tools.upload;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.ForumStatus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class AvatarUpload {
	private Activity activity;
	private ForumStatus forumStatus;
	private UploadParams params;
	private UploadRequest uploader;
	private Bitmap bitmap;
	private UploadCallback listener;
	private Uri imageUri;
	private ByteArrayOutputStream outputBuffer;
	private int orientation;
	private String uploadUrl;
	private int requestId;
	/**
	 * Shared across calls and passed by reference to each UploadParams, so method_name is
	 * overwritten, not added twice.
	 */
	private Map<String, String> postParams;
	private String mimeType;
	private String displayName;
	private int size;
	
	public AvatarUpload(Activity activity,ForumStatus status) {
		postParams = new HashMap<String, String>();
		uploadUrl = "";
		this.activity = activity;
		this.forumStatus = status;
	}
	
	public final void startUpload() {
		uploader = new UploadRequest(this.activity, this.forumStatus, this.params, this.outputBuffer);
		uploader.setListener(this.listener);
		uploader.execute();
	}
 
	public final void uploadImage(Uri srcUri, int maxWidth, int maxHeigth,int reqID) {
		
		params = new UploadParams();
		
		// Versions ending in vb40_2.1.5 or vb40_2.1.4 get set_avatar; all others get
		// upload_avatar.
		if(this.forumStatus.getVersion().endsWith("vb40_2.1.5") 
				|| this.forumStatus.getVersion().endsWith("vb40_2.1.4")){
			this.postParams.put("method_name", "set_avatar");
		}else{
			this.postParams.put("method_name", "upload_avatar");
		}
		
		String fileName = "uploadfromtaptalk" + System.currentTimeMillis() + ".jpg";
		
		String key = "upload";
		
		// The field name is upload unless the forum is PB and neither VB nor XF, which gives
		// uploadfile.
		if (this.forumStatus.isVB() || this.forumStatus.isXF()) {
			key = "upload";
		} else if (this.forumStatus.isPB()) {
			key = "uploadfile";
		}
		
	
		if (this.forumStatus != null)	{
			this.uploadUrl = this.forumStatus.getFullUploadUrl();
		}
				
		params.setParams(this.postParams);
		params.setFieldName(key);
		params.setFileName(fileName);
		params.setContentType("image/jpeg");
		params.setUrl(this.uploadUrl);

		this.requestId = reqID;
		this.imageUri = srcUri;
		
		readImageMetadata();
		
		try {
			
			InputStream is = this.activity.getContentResolver().openInputStream(this.imageUri);
			
			try {	
				
				if (this.bitmap != null)				
					this.bitmap.recycle();
					
			} catch (Exception e) {
				e.printStackTrace();
			}			
			
			this.outputBuffer = new ByteArrayOutputStream();
			
			// Only with both limits non-zero is the image decoded; otherwise the buffer stays
			// empty and a zero-byte file is sent.
			if (maxHeigth!=0 && maxWidth!=0) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;	
				
				BitmapFactory.decodeStream(is, null, options);
				is.close();
				
				int with = options.outWidth;
				int heigth = options.outHeight;
				int scale = 0;	
				
				// The scale is the integer ratio of the longer side to its limit: 3000x2000 with
				// maxWidth 800 gives 3000/800 = 3; a square image keeps scale 0 and so a sample
				// size of 1.
				if (maxWidth != 0 && with > heigth && with > maxWidth)
					scale = with / maxWidth;
				 else if (heigth > with && maxHeigth != 0 && heigth > maxHeigth) 
					scale = heigth / maxHeigth;
			
				options.inSampleSize = (scale > 0) ? scale : 1;
				is = this.activity.getContentResolver().openInputStream(srcUri);
				options.inJustDecodeBounds = false;
				this.bitmap = BitmapFactory.decodeStream(is, null, options);
				
				if (this.orientation != 0) {
					Matrix matrix = new Matrix();
					// Rotates by the degrees read from the orientation column, so 90 turns the
					// pixels a quarter turn.
					matrix.postRotate(this.orientation);
					this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
				}
				this.bitmap.compress(Bitmap.CompressFormat.JPEG, 80, this.outputBuffer);						
				try {
					this.outputBuffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
		try {
			
			new Thread(new Runnable() {
				public final void run() {
					startUpload() ;
				}
			}).start();
			
		} catch (Exception e) {
		}
	}
	
	private void readImageMetadata() {
		
		// Reset first, so a failed or empty query means no rotation; size is only filled while it
		// is still zero.
		this.orientation = 0;
		
		try {
			
			String[] cols = { "mime_type", "_display_name", "_size", "orientation" };
			Cursor cursor = this.activity.managedQuery(this.imageUri, cols, null, null, null);
			
			if (cursor != null && cursor.moveToFirst()) {
				
				this.mimeType = cursor.getString(0);
				this.displayName = cursor.getString(1);
				
				if (this.size == 0)
					this.size = cursor.getInt(2);
					
				this.orientation = cursor.getInt(3);				
			}
		} catch (Exception e) {
		}
	}
	public final void setListener(UploadCallback l) {
		this.listener = l;
	}
}
