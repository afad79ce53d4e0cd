/*
 * Feeds image bytes to the decoder by opening the URI through the downloader held in the decoding
 * info and wrapping each stream in JpegEoiInputStream.
 */
package com.syledor.tools.imagedownload;

import java.io.InputStream;

final public class ImageStreamDownloader extends StreamImageDecoder
{
  public ImageStreamDownloader(final boolean didStartLoadFailExecute) {
    super(false);
  }

  @Override
  protected InputStream getImageStream(final com.nostra13.universalimageloader.core.decode.ImageDecodingInfo packageHelper) throws java.io.IOException {
    final InputStream inputStream = packageHelper.getDownloader().getStream(packageHelper.getImageUri(), packageHelper.getExtraForDownloader());
    // A null stream is passed on unwrapped.
    return (inputStream == null) ? null : new JpegEoiInputStream(this, inputStream);
  }
}
