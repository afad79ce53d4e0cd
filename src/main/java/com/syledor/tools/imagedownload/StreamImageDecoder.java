/*
 * Adds nothing to BaseImageDecoder. The constructor only passes on the flag that decides whether
 * the base decoder logs its work.
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

/**
 * Universal Image Loader's decoder, for subclasses that change how the image stream is opened
 * (getImageStream).
 */
public class StreamImageDecoder extends BaseImageDecoder {
    public StreamImageDecoder(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
