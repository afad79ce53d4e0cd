/*
 * load() wraps a File in a Request, a GifDrawableBuilder whose source is set when it is
 * constructed. Calling getDrawable() then runs build(), which decodes the file and passes on its
 * IOException.
 */
package com.syledor.tools.imagedownload;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawableBuilder;

/** Makes the animated drawable of a cached GIF file (android-gif-drawable, native decoding). */
public class GifLoader {

    public Request load(File file) {
        return new Request(file);
    }

    /** A builder already set to the file. */
    public static class Request extends GifDrawableBuilder {
        Request(File file) {
            from(file);
        }

        /** The file's GifDrawable, as a plain drawable for any image view. */
        public Drawable getDrawable() throws IOException {
            return build();
        }
    }
}
