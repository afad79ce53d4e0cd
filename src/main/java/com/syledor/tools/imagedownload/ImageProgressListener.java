/*
 * Single-method callback interface that receives an integer progress value.
 */
package com.syledor.tools.imagedownload;

public interface ImageProgressListener {
    void onProgress(int progress);
}
