/*
 * UploadRequest reports 1 with the parsed reply, or 4 with error text.
 */
package com.syledor.tools.upload;

public interface UploadCallback {
    public void onUploadResult(int result, Object response);
}
