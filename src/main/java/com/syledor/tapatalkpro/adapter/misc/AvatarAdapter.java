/*
 * Decodes the picked image once, in setImageUri, and stores the compressed result, so
 * getImageBytes only returns what the last call produced. Each call replaces both the Uri and the
 * bytes.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.syledor.dialog.AvatarUploader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * An image picked for a forum avatar, read from its Uri and kept as JPEG bytes no larger than the
 * forum's maximum size (0: no limit), for AvatarUploader to send.
 */
public class AvatarAdapter {

    public AvatarUploader owner;
    private final Activity activity;
    private final int maxSize;
    private Uri imageUri;
    private byte[] imageBytes;

    public AvatarAdapter(Activity activity) {
        this(activity, 0);
    }

    public AvatarAdapter(Activity activity, int maxSize) {
        this.activity = activity;
        this.maxSize = maxSize;
    }

    /** Reads the image; rotation degrees are applied by the caller's picker and are 0 here. */
    public void setImageUri(Uri uri, int rotation) {
        imageUri = uri;
        // Cleared first, so a failed read never leaves the previous image's bytes behind.
        imageBytes = null;
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return;
            }
            // Starts at quality 90 and drops by 10 per pass while the output is over the limit:
            // 90, 80 and so on down to 20, because the loop stops once quality reaches 10. With no
            // limit, only the quality 90 pass runs.
            int quality = 90;
            ByteArrayOutputStream out;
            do {
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                quality -= 10;
            } while (maxSize > 0 && out.size() > maxSize && quality > 10);
            // If even the quality 20 output is over the limit, the bytes stay null; for example a
            // 60000-byte result against a 50000-byte limit gives null.
            imageBytes = (maxSize > 0 && out.size() > maxSize) ? null : out.toByteArray();
        } catch (Exception e) {
            // A failure opening, decoding or compressing leaves null bytes.
            imageBytes = null;
        }
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /** The JPEG bytes, or null when the image could not be read or kept within the maximum size. */
    public byte[] getImageBytes() {
        return imageBytes;
    }
}
