/*
 * Empty final subclass of Universal Image Loader's ImageLoader that adds no members.
 */
package com.syledor.tools.imagedownload;

public final class ImageLoaderSettings extends com.nostra13.universalimageloader.core.ImageLoader {
}
