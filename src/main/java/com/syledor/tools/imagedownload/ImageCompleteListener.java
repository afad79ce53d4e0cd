/*
 * Single callback interface with no arguments, used to signal completion.
 */
package com.syledor.tools.imagedownload;

public interface ImageCompleteListener {
    void onComplete();
}
