/*
 * One-method callback that an upload in progress reports through.
 */
package com.syledor.tapatalkpro.util;

/**
 * Told the percent of an upload sent so far (0 to 100).
 */
public interface UploadProgressListener {
    void onProgress(int progress);
}
