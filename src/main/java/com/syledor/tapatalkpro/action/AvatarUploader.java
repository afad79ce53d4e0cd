/*
 * Uploads an image as a multipart/form-data POST on a background thread and hands the server's
 * reply to a ResultCallback2. startUpload stores the context, URL, form fields and image source in
 * instance fields, then starts a worker thread. The thread decodes the image from a content URI, a
 * file URI or a drawable resource, re-encodes it as JPEG in memory, opens the connection through
 * openConnection, and writes buildBody's text parts, then the image bytes and the closing
 * boundary. The callback gets the response text on HTTP 200 and null on the failures the thread
 * catches. Every upload goes through the one instance held by InstanceHolder, so the fields the
 * thread reads hold whatever the latest startUpload call stored.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.syledor.tapatalkpro.util.StringUtil;
import com.tapatalk.forumlilaussiepremscomau.R;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public final class AvatarUploader {
    /**
     * Random UUID made once per process; openConnection puts it in the Content-Type header and
     * buildBody uses it for every part delimiter, so both must use this same value.
     */
    static final String boundary;
    private static long lastValue;
    Context context;
    ResultCallback2 callback;
    String fileName;
    Uri imageUri;
    int avatarResId;
    /**
     * Byte count of the in-memory JPEG, set by the worker thread.
     */
    int imageSize;
    private String url;
    private HashMap<String, Object> params;
    private int connectTimeout;
    private int readTimeout;
    static {
        boundary = UUID.randomUUID().toString();
        lastValue = 0L;
    }
    
    /**
     * Both timeouts are in milliseconds, so 10 seconds each.
     */
    private AvatarUploader() {
        this.avatarResId = 0;
        this.readTimeout = 10000;
        this.connectTimeout = 10000;
    }
    
    /* synthetic */ AvatarUploader(final byte b) {
        // Delegates to the private constructor; InstanceHolder calls this to create the shared
        // instance.
        this();
    }
    
    /**
     * The instance is created when InstanceHolder is first initialized, so every caller gets the
     * same object.
     */
    public static AvatarUploader getInstance() {
        return InstanceHolder.instance;
    }
    
    /**
     * Passing 0 as the resource id means the URI is the only image source.
     */
    public final void upload(final Context context, final String url, final HashMap<String, Object> hashMap, final Uri uri, final ResultCallback2 resultCallback2) {
        this.startUpload(context, url, hashMap, uri, 0, resultCallback2);
    }
    
    /**
     * Always sends the default_avatar drawable with no URI.
     */
    public final void upload(final Context context, final String url, final HashMap<String, Object> hashMap, final int n, final ResultCallback2 resultCallback2) {
        this.startUpload(context, url, hashMap, null, R.drawable.default_avatar, resultCallback2);
    }
    
    private void startUpload(final Context context, final String s, final HashMap<String, Object> hashMap, final Uri uri, final int avatarResId, final ResultCallback2 callback) {
        // Replaced with a no-op below when null, so the worker thread can call onResult without
        // null checks.
        this.callback = callback;
        if (this.callback == null) {
            this.callback = new ResultCallback2() {
                @Override
                public final void onResult(final Object o) {
                }
            };
        }
        // With a null context or an empty URL nothing is sent and the callback is never invoked.
        if (context == null || StringUtil.isEmpty(s)) {
            return;
        }
        this.context = context;
        this.url = s;
        this.params = hashMap;
        this.imageUri = uri;
        this.avatarResId = avatarResId;
        try {
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    ByteArrayOutputStream byteArrayOutputStream;
                    // With no URI and no positive resource id, the body carries only the form
                    // fields.
                    if (StringUtil.isEmptyUri(AvatarUploader.this.imageUri) && AvatarUploader.this.avatarResId <= 0) {
                        // nothing to attach, only the form fields are sent
                        byteArrayOutputStream = null;
                    } else {
                        try {
                            // Each failure path breaks out of this labelled block with the stream
                            // left null.
                            encodeImage: {
                                if (!StringUtil.isEmptyUri(AvatarUploader.this.imageUri)) {
                                    final Uri imageUri = AvatarUploader.this.imageUri;
                                    long length = 0L;
                                    // Content URIs take the name and size from columns 1 and 2 of
                                    // the projection; file URIs take them from the File. Any other
                                    // scheme keeps length at 0 and leaves fileName as the last
                                    // upload set it.
                                    if (imageUri.toString().startsWith("content")) {
                                        final String[] projection = {"mime_type", "_display_name", "_size"};
                                        final Cursor query = ((Activity)AvatarUploader.this.context).managedQuery(AvatarUploader.this.imageUri, projection, null, null, null);
                                        if (query == null) {
                                            byteArrayOutputStream = null;
                                            break encodeImage;
                                        }
                                        if (!query.moveToFirst()) {
                                            byteArrayOutputStream = null;
                                            break encodeImage;
                                        }
                                        AvatarUploader.this.fileName = query.getString(1);
                                        length = query.getInt(2);
                                    }
                                    else if (imageUri.toString().startsWith("file")) {
                                        final File file = new File(imageUri.getPath());
                                        AvatarUploader.this.fileName = file.getName();
                                        length = file.length();
                                    }
                                    // The stream is opened through the ContentResolver for every
                                    // scheme, including file URIs.
                                    final InputStream inputStream = AvatarUploader.this.context.getContentResolver().openInputStream(imageUri);
                                    final BitmapFactory.Options inOptions = new BitmapFactory.Options();
                                    // downsample larger files so the upload stays small
                                    inOptions.inSampleSize = (int)Math.sqrt(length / 70000L) + 1;
                                    final Bitmap decodeStream = BitmapFactory.decodeStream(inputStream, null, inOptions);
                                    if (decodeStream == null) {
                                        byteArrayOutputStream = null;
                                        break encodeImage;
                                    }
                                    byteArrayOutputStream = new ByteArrayOutputStream();
                                    // Every source is re-encoded as JPEG at quality 90, which
                                    // matches the image/jpeg header that buildBody writes.
                                    decodeStream.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                                    AvatarUploader.this.imageSize = byteArrayOutputStream.size();
                                    // The bitmap is not used after compressing, so its pixel
                                    // memory is released here.
                                    decodeStream.recycle();
                                }
                                else {
                                    final int avatarResId = AvatarUploader.this.avatarResId;
                                    AvatarUploader.this.fileName = "default_avatar";
                                    final Bitmap decodeResource = BitmapFactory.decodeResource(AvatarUploader.this.context.getResources(), avatarResId);
                                    byteArrayOutputStream = new ByteArrayOutputStream();
                                    decodeResource.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                                    AvatarUploader.this.imageSize = byteArrayOutputStream.size();
                                    decodeResource.recycle();
                                }
                            }
                            // The two cursor failure paths and an undecodable image leave the stream null here.
                            if (byteArrayOutputStream == null) {
                                AvatarUploader.this.callback.onResult(null);
                                return;
                            }
                        }
                        catch (FileNotFoundException ex) {
                            AvatarUploader.this.callback.onResult(null);
                            return;
                        }
                    }
                    try {
                        final HttpURLConnection openConnection = AvatarUploader.this.openConnection();
                        if (openConnection == null) {
                            AvatarUploader.this.callback.onResult(null);
                            return;
                        }
                        final DataOutputStream dataOutputStream = new DataOutputStream(openConnection.getOutputStream());
                        // When an image is present, buildBody(true) ends with the avatar part
                        // header and a blank line, so the image bytes must follow at once.
                        dataOutputStream.write(AvatarUploader.this.buildBody(byteArrayOutputStream != null).getBytes());
                        if (byteArrayOutputStream != null) {
                            int n = 0;
                            // Writes 1024-byte chunks while more than 1024 bytes remain, then the
                            // rest. For 2500 bytes: chunks at 0 and 1024, then n = 2048 fails 2048
                            // < 1476, and the last write sends 452 bytes.
                            while (n < byteArrayOutputStream.size() - 1024) {
                                dataOutputStream.write(byteArrayOutputStream.toByteArray(), n, 1024);
                                n += 1024;
                            }
                            dataOutputStream.write(byteArrayOutputStream.toByteArray(), n, byteArrayOutputStream.size() - n);
                            // CRLF ends the image part before the closing delimiter.
                            dataOutputStream.write("\r\n".getBytes());
                        }
                        // The trailing "--" marks the end of the multipart body.
                        dataOutputStream.write(("--" + AvatarUploader.boundary + "--" + "\r\n").getBytes());
                        dataOutputStream.flush();
                        // Only status 200 counts as success; any other code reports null.
                        if (openConnection.getResponseCode() == 200) {
                            final InputStream inputStream3 = openConnection.getInputStream();
                            final StringBuffer sb = new StringBuffer();
                            int read;
                            // Reads one byte at a time and turns each into one char without
                            // charset decoding.
                            do {
                                read = inputStream3.read();
                                if (read != -1) {
                                    sb.append((char)read);
                                }
                            } while (read != -1);
                            AvatarUploader.this.callback.onResult(sb.toString());
                            return;
                        }
                        AvatarUploader.this.callback.onResult(null);
                    }
                    catch (Exception ex) {
                        AvatarUploader.this.callback.onResult(null);
                    }
                }
            }).start();
        }
        catch (Exception ex) {
        }
    }
    
    /**
     * Returns null only when StringUtil.openConnection throws. A setRequestMethod failure is just
     * printed, and the rest of the setup still runs.
     */
    final HttpURLConnection openConnection() {
        HttpURLConnection o;
        try {
            o = StringUtil.openConnection(new URL(this.url));
        }
        catch (Exception ex) {
            ex.printStackTrace();
            o = null;
        }
        HttpURLConnection connection = null;
        if (o != null) {
            try {
                o.setRequestMethod("POST");
            }
            catch (ProtocolException ex2) {
                ex2.printStackTrace();
            }
            o.setReadTimeout(this.readTimeout);
            o.setConnectTimeout(this.connectTimeout);
            o.setDoInput(true);
            o.setDoOutput(true);
            o.setUseCaches(false);
            o.setRequestProperty("Charset", "utf-8");
            o.setRequestProperty("connection", "keep-alive");
            // Must carry the same boundary that buildBody and the closing delimiter use.
            o.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + AvatarUploader.boundary);
            o.setRequestProperty("Accept-Language", "en-us");
            o.setRequestProperty("mobiquoid", "3");
            o.setRequestProperty("Mobiquo_id", "3");
            connection = o;
        }
        return connection;
    }
    
    /**
     * Builds the text part of the body: one part per param in HashMap iteration order, with each
     * value appended through append(Object), so a null value is written as "null". For {"uid": 5}
     * this yields --boundary, CRLF, the Content-Disposition line for uid, a blank line, then 5 and
     * CRLF. With b true the body is left open after the avatar header, and the caller writes the
     * bytes, a CRLF and the closing delimiter.
     */
    final String buildBody(final boolean b) {
        final StringBuilder sb = new StringBuilder();
        if (this.params != null && this.params.size() > 0) {
            for (final String s : this.params.keySet()) {
                final Object o = this.params.get(s);
                sb.append("--").append(AvatarUploader.boundary).append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"").append(s).append("\"\r\n").append("\r\n");
                sb.append(o).append("\r\n");
            }
        }
        if (b) {
            sb.append("--").append(AvatarUploader.boundary).append("\r\n");
            // The server receives the image under the field name "avatar", with fileName as the
            // filename.
            sb.append("Content-Disposition:form-data; name=\"avatar\"; filename=\"").append(this.fileName).append("\"\r\n");
            sb.append("Content-Type:image/jpeg\r\n");
            sb.append("\r\n");
        }
        return sb.toString();
    }
}
