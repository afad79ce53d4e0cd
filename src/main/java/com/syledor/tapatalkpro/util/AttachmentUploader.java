/*
 * Builds the multipart body in three parts: a head holding the rid field and the file part's
 * headers, the raw image bytes, and a closing boundary. Their lengths are summed first so the
 * connection can stream with a fixed length, and the image is written in 4096-byte chunks with a
 * progress call after each. The answer comes from the input stream when the status is below 400
 * and from the error stream otherwise, so error replies also return as text. Any exception returns
 * null.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;

import com.syledor.tapatalkpro.adapter.misc.UploadImageInfo;
import com.syledor.tools.api.TapatalkApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Posts a chat image to the directory's upload address as a multipart form (field "rid", file
 * "attachment"), telling its listener the percent sent. Runs on the caller's thread.
 */
public final class AttachmentUploader {
    private final Context context;
    private UploadProgressListener progressListener;

    public AttachmentUploader(Context context) {
        this.context = context;
    }

    public void setProgressListener(UploadProgressListener listener) {
        this.progressListener = listener;
    }

    /** The directory's answer as text, or null when the image could not be sent. */
    public String upload(UploadImageInfo image, String rid) {
        if (image == null || image.data == null) {
            return null;
        }
        // A random UUID is used as the boundary, so it is unlikely to appear inside the image
        // bytes.
        String boundary = UUID.randomUUID().toString();
        try {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            head.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"rid\"\r\n\r\n" + rid + "\r\n").getBytes("UTF-8"));
            head.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"attachment\"; filename=\"" + image.fileName
                    + "\"\r\nContent-Type: " + image.mimeType + "\r\n\r\n").getBytes("UTF-8"));
            byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");

            // The builders leave spaces in parameter values (e.g. the device type); a request line
            // may not hold them.
            String url = TapatalkApiUrls.getUploadUrl(context).replace(" ", "%20");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // This must equal exactly the bytes written (head, data and tail); writing more or
            // fewer bytes makes the request fail.
            connection.setFixedLengthStreamingMode(head.size() + image.data.length + tail.length);
            OutputStream out = connection.getOutputStream();
            out.write(head.toByteArray());
            int chunk = 4096;
            for (int sent = 0; sent < image.data.length; sent += chunk) {
                out.write(image.data, sent, Math.min(chunk, image.data.length - sent));
                if (progressListener != null) {
                    // The percent of bytes sent so far, capped at the data length: 10000 bytes
                    // give calls of 40, 81 and 100. Empty data skips the loop and gives no calls.
                    progressListener.onProgress((int) (100L * Math.min(sent + chunk, image.data.length) / image.data.length));
                }
            }
            out.write(tail);
            out.close();

            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
            in.close();
            if (progressListener != null) {
                // This is sent only after the answer has been read, and it is above any percent
                // the loop sends.
                progressListener.onProgress(101);
            }
            return answer.toString("UTF-8");
        } catch (Exception e) {
            // Network, encoding and stream errors all end here; the listener then never gets the
            // final 101.
            return null;
        }
    }
}
