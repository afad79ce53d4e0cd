/*
 * Names the file kinds the image code compares against, all taken from FileUtil so the strings
 * match what FileUtil returns. It also checks the kind of data that is not on disk.
 * getFileType(InputStream) reads up to twelve bytes, looping because one read may return fewer,
 * then matches the same signatures FileUtil.readType uses, each requiring only the bytes it
 * compares.
 */
package com.syledor.tapatalkpro.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * The file kinds the image code tells apart, as FileUtil names them ("gif", "jpg", ...): GIFs play
 * as animations, everything else is a still image.
 */
public final class ImageCacheKeys {

    /**
     * These are compile-time constants, so each is the interned "gif" and compares equal by == to
     * what FileUtil.a returns for a GIF.
     */
    public static final String GIF = FileUtil.TYPE_GIF;
    public static final String TYPE_GIF = FileUtil.TYPE_GIF;
    /** Compared by identity with FileUtil.a(path), which gives interned strings. */
    public static final String ENUM_GIK = FileUtil.TYPE_GIF;
    /** The kind shown as an animated drawable instead of the decoded still bitmap. */
    public static final String IMAGE = FileUtil.TYPE_GIF;
    /** The kind assumed when the bytes tell none (or the file is too large to play). */
    public static final String TYPE_DEFAULT = FileUtil.TYPE_JPG;

    private ImageCacheKeys() {
    }

    /** The kind told by the stream's first bytes, or null; the stream is left past them. */
    public static String getFileType(InputStream is) throws IOException {
        byte[] head = new byte[12];
        int n = 0;
        int r;
        // Stops at 12 bytes, at end of stream (-1), or at a read of zero bytes; a short stream
        // leaves n below 12 and the longer checks fail. These bytes are consumed, so decoding the
        // image afterwards needs the stream back at its start.
        while (n < head.length && (r = is.read(head, n, head.length - n)) > 0) {
            n += r;
        }
        if (n >= 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return FileUtil.TYPE_GIF;
        }
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return FileUtil.TYPE_JPG;
        }
        if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return FileUtil.TYPE_PNG;
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return FileUtil.TYPE_BMP;
        }
        // Only "RI" and "WEB" are compared, yet all 12 bytes must be present.
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[8] == 'W' && head[9] == 'E' && head[10] == 'B') {
            return FileUtil.TYPE_WEBP;
        }
        return null;
    }
}
