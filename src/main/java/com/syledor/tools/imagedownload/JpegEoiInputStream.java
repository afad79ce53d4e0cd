/*
 * Input stream wrapper that passes the wrapped bytes through unchanged and pads the end with
 * marker bytes.
 */
package com.syledor.tools.imagedownload;

import java.io.IOException;
import java.io.InputStream;

final class JpegEoiInputStream extends InputStream
{
  private final InputStream wrappedStream;
  /**
   * Counts the first end-of-stream read; once set, each further end-of-stream read yields 217
   * instead of 255.
   */
  private int eoiAppended;
  final ImageStreamDownloader outer;
  
  JpegEoiInputStream(final ImageStreamDownloader outerObject, final InputStream isWrappedStream) {
    super();
    this.outer = outerObject;
    this.wrappedStream = isWrappedStream;
    this.eoiAppended = 0;
  }
  
  // once the wrapped stream ends, the JPEG end-of-image marker (0xFF 0xD9) is returned
  @Override
  public int read() throws IOException {
    int result = this.wrappedStream.read();
    if (result == -1) {
      if (this.eoiAppended > 0) {
        result = 217;
      }
      else {
        ++this.eoiAppended;
        result = 255;
      }
    }
    return result;
  }
  
  @Override
  public void close() throws IOException {
    this.wrappedStream.close();
  }
}
