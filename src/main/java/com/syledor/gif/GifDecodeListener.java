/*
 * Callback for decode progress; GifView reads the int as a frame index.
 */
package com.syledor.gif;

public abstract interface GifDecodeListener {
    public abstract void onDecodeResult(boolean b, int i);
}
