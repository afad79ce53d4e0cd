/*
 * Reads an image picked by Uri into memory and records a file name and mime type for uploading it.
 * loadImage can shrink an oversized image, and loadGif keeps the bytes as read. The public fields
 * hold the result and are overwritten by each load call.
 */
package com.syledor.tapatalkpro.adapter.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image picked for upload: its bytes, file name and mime type, read from its Uri.
 */
public final class UploadImageInfo {
    private final Context context;
    public String mimeType = "image/jpeg";
    public String fileName = "image.jpg";
    public byte[] data;

    public UploadImageInfo(Context context) {
        this.context = context;
    }

    /**
     * Reads the image; with maxBytes above 0, a larger image is scaled down and sent as JPEG until
     * it fits.
     */
    public void loadImage(Uri uri, int maxBytes) {
        // data is null when the stream could not be opened or read, and the size check below is
        // then skipped.
        data = read(uri);
        fileName = nameOf(uri, "jpg");
        if (maxBytes > 0 && data != null && data.length > maxBytes) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Each pass halves both sides and re-encodes at JPEG quality 85, so 4000x3000 becomes
            // 2000x1500, then 1000x750. It stops once the bytes fit or the width is 16 or less. If
            // decoding fails, the original oversized bytes stay in data.
            while (bitmap != null && data.length > maxBytes && bitmap.getWidth() > 16) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                data = out.toByteArray();
                mimeType = "image/jpeg";
            }
        }
    }

    /** Reads a GIF as it is (maxBytes is not applied: frames are not re-encoded). */
    public void loadGif(Uri uri, int maxBytes) {
        data = read(uri);
        fileName = nameOf(uri, "gif");
        mimeType = "image/gif";
    }

    private byte[] read(Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static String nameOf(Uri uri, String extension) {
        String last = uri == null ? null : uri.getLastPathSegment();
        return last == null || last.indexOf('.') < 0 ? "image." + extension : last;
    }
}
