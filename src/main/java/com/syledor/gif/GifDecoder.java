/*
 * Parses a GIF stream block by block on a background thread. Each image is composited onto one
 * full-screen pixel buffer, the canvas, and the canvas is snapshotted as a bitmap per frame. A
 * graphic control extension sets disposal, transparency and delay for the next image only;
 * readImage applies them and then resets them. The frame list is the state shared with the player
 * thread, and every access to it holds its lock. The volatile freed flag lets free(), called from
 * another thread, end the loop at the next block.
 */
package com.syledor.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF (87a/89a) on its own thread, frame by frame. After each frame the listener is told
 * its number (1 for the first, then 2, 3, ...), and -1 once the trailer is read; it is told false
 * when the data is not a GIF or breaks off before the first frame. Each frame is a full-size
 * bitmap with the earlier frames' disposal and transparency applied; GifPlayThread steps through
 * them with next().
 */
public class GifDecoder {

    /** One decoded frame and how long it stays, in milliseconds. */
    public static final class Frame {
        public final Bitmap image;
        public final int delay;

        Frame(Bitmap image, int delay) {
            this.image = image;
            this.delay = delay;
        }
    }

    /**
     * The LZW table never holds more than 4096 codes (12-bit codes), which sizes the decoder's
     * prefix, suffix and stack arrays.
     */
    private static final int MAX_CODES = 4096;

    /** The logical screen size, read from the header. */
    public int width;
    public int height;

    private final InputStream in;
    private final GifDecodeListener listener;
    private final List<Frame> frames = new ArrayList<Frame>();
    /**
     * Index of the frame last returned by next(); -1 until playing starts.
     */
    private int current = -1;
    private volatile boolean freed;

    private int[] globalColors;
    private int backgroundIndex;
    /**
     * The composited screen as width * height ARGB values, row by row. Each image draws over what
     * the previous one left.
     */
    private int[] canvas;
    // graphic control extension of the next image
    private int disposal;
    private boolean transparency;
    private int transparentIndex;
    private int delay;

    public GifDecoder(byte[] data, GifDecodeListener listener) {
        this(new ByteArrayInputStream(data), listener);
    }

    public GifDecoder(InputStream in, GifDecodeListener listener) {
        // Byte arrays and buffered streams are used as they are. Any other stream is wrapped so
        // the many single-byte reads stay cheap.
        this.in = in instanceof BufferedInputStream || in instanceof ByteArrayInputStream
                ? in : new BufferedInputStream(in);
        this.listener = listener;
    }

    /** Starts reading on a new thread; the listener hears from that thread. */
    public void startDecoding() {
        new Thread("GifDecoder") {
            @Override
            public void run() {
                decode();
            }
        }.start();
    }

    private void decode() {
        boolean ended = false;
        try {
            readHeader();
            // 0x2C starts an image and 0x21 an extension. Any other value, including -1 at the end
            // of the stream, ends the loop.
            while (!freed && !ended) {
                int block = in.read();
                if (block == 0x2C) {
                    readImage();
                    if (!freed) {
                        listener.onDecodeResult(true, getFrameCount());
                    }
                } else if (block == 0x21) {
                    readExtension();
                } else {
                    ended = true; // 0x3B trailer, or the end of the data
                }
            }
        } catch (IOException e) {
            // a broken file: the frames read so far still play
        } catch (RuntimeException e) {
            // corrupt sizes or codes
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        if (!freed) {
            // Also reached after any exception, so the listener gets a final -1 unless free() was
            // called. The flag is true as long as at least one frame was decoded.
            listener.onDecodeResult(getFrameCount() > 0, -1);
        }
    }

    private void readHeader() throws IOException {
        byte[] id = readBytes(6);
        // Only the three signature bytes are checked; the version bytes are read and ignored.
        if (id[0] != 'G' || id[1] != 'I' || id[2] != 'F') {
            throw new IOException("not a GIF");
        }
        width = readShort();
        height = readShort();
        int packed = readByte();
        backgroundIndex = readByte();
        readByte(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            // The low three bits give the table size as 2^(n+1): 7 gives 2 << 7 = 256 colours, and
            // 0 gives 2.
            globalColors = readColors(2 << (packed & 7));
        }
        // The canvas starts all zero, so pixels that no image has painted stay fully transparent.
        canvas = new int[width * height];
    }

    private void readExtension() throws IOException {
        int label = readByte();
        if (label == 0xF9) {
            readByte(); // block size, 4
            int packed = readByte();
            // The delay is stored in hundredths of a second, so 5 becomes 50 ms.
            disposal = (packed >> 2) & 7;
            transparency = (packed & 1) != 0;
            delay = readShort() * 10;
            transparentIndex = readByte();
            readByte(); // terminator
        } else {
            // Every other extension label is skipped one sub-block at a time.
            skipBlocks();
        }
    }

    private void readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = readByte();
        boolean interlaced = (packed & 0x40) != 0;
        // A local colour table replaces the global one for this image only.
        int[] colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : globalColors;
        if (colors == null) {
            throw new IOException("no colour table");
        }
        int minCodeSize = readByte();
        byte[] data = readBlocks();
        // If the data runs short, the remaining entries stay 0 and paint colour index 0.
        byte[] pixels = lzwDecode(data, minCodeSize, iw * ih);

        // Disposal 3 puts the canvas back as it was before this image, so a copy is taken before
        // drawing.
        int[] before = disposal == 3 ? canvas.clone() : null;
        for (int row = 0; row < ih; row++) {
            // An interlaced image stores its rows out of order, so the stored row number is mapped
            // to its screen row.
            int line = interlaced ? interlacedRow(row, ih) : row;
            int y = iy + line;
            if (y >= height) {
                continue;
            }
            for (int col = 0; col < iw; col++) {
                int x = ix + col;
                int index = pixels[row * iw + col] & 0xff;
                // Pixels past the right edge, transparent pixels and indices beyond the colour
                // table leave the canvas as it is, so the earlier frame shows through.
                if (x < width && !(transparency && index == transparentIndex) && index < colors.length) {
                    canvas[y * width + x] = colors[index];
                }
            }
        }
        Bitmap image = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
        synchronized (frames) {
            frames.add(new Frame(image, delay));
        }
        // what this frame leaves for the next one
        if (disposal == 2) {
            // The cleared area takes the global background colour. It is transparent black instead
            // when the image uses transparency or there is no valid background entry.
            int background = transparency || globalColors == null || backgroundIndex >= globalColors.length
                    ? 0 : globalColors[backgroundIndex];
            for (int y = iy; y < Math.min(iy + ih, height); y++) {
                for (int x = ix; x < Math.min(ix + iw, width); x++) {
                    canvas[y * width + x] = background;
                }
            }
        } else if (before != null) {
            canvas = before;
        }
        // The control extension covers one image only. An image without its own extension gets
        // disposal 0, no transparent index and no delay.
        disposal = 0;
        transparency = false;
        delay = 0;
    }

    /** The image row that the n-th stored row of an interlaced image is (passes 8, 8+4, 4+2, 2+1). */
    private static int interlacedRow(int n, int h) {
        // Example, h = 10: pass 1 holds rows 0 and 8, pass 2 row 4, pass 3 rows 2 and 6, and pass
        // 4 rows 1, 3, 5, 7 and 9. So n = 3 is the first row of pass 3 and gives row 2.
        int pass1 = (h + 7) / 8;
        int pass2 = (h + 3) / 8;
        int pass3 = (h + 1) / 4;
        if (n < pass1) {
            return n * 8;
        }
        n -= pass1;
        if (n < pass2) {
            return n * 8 + 4;
        }
        n -= pass2;
        if (n < pass3) {
            return n * 4 + 2;
        }
        return (n - pass3) * 2 + 1;
    }

    /** Variable-length LZW, as GIF packs it (codes least significant bit first). */
    private static byte[] lzwDecode(byte[] data, int minCodeSize, int count) {
        byte[] pixels = new byte[count];
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        // With minCodeSize 2, codes 0 to 3 are literal pixels, 4 clears the table, 5 ends the
        // data, and new entries start at 6.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int avail = clear + 2;
        int oldCode = -1;
        int first = 0;
        int datum = 0;
        int bits = 0;
        int top = 0;
        int done = 0;
        for (int i = 0; i < data.length && done < count; i++) {
            // Each byte is appended above the bits still pending, and codes are taken from the low
            // end. At most 19 bits wait at once, well within an int.
            datum |= (data[i] & 0xff) << bits;
            bits += 8;
            while (bits >= codeSize && done < count) {
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = minCodeSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    avail = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // A code past the next free slot cannot be decoded, so decoding stops there and
                // the rest of the image stays 0.
                if (code == end || code > avail) {
                    return pixels;
                }
                // The first code after a clear is output as one pixel and adds no table entry.
                if (oldCode == -1) {
                    pixels[done++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // This code is not in the table yet. Its string is the previous string plus that
                // string's first pixel, so first is pushed and the walk starts from oldCode.
                if (code == avail) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                // Every entry's prefix is a smaller code, so the walk back ends at a literal. The
                // stack holds the string in reverse.
                while (code >= clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                if (avail < MAX_CODES) {
                    prefix[avail] = (short) oldCode;
                    suffix[avail] = (byte) first;
                    avail++;
                    // The code width grows when the next free slot needs one more bit. At width 3
                    // (mask 7), avail reaching 8 makes the width 4 and the mask 7 + 8 = 15. At
                    // 4096 entries the table stops growing and the width stays at 12.
                    if ((avail & codeMask) == 0 && avail < MAX_CODES) {
                        codeSize++;
                        codeMask += avail;
                    }
                }
                oldCode = inCode;
                // Popping puts the string back in pixel order; pixels beyond count are dropped.
                while (top > 0 && done < count) {
                    pixels[done++] = stack[--top];
                }
                top = 0;
            }
        }
        return pixels;
    }

    private int[] readColors(int n) throws IOException {
        byte[] rgb = readBytes(n * 3);
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            // Packed as opaque ARGB, so the bytes 0x12, 0x34, 0x56 become 0xff123456.
            colors[i] = 0xff000000 | (rgb[i * 3] & 0xff) << 16 | (rgb[i * 3 + 1] & 0xff) << 8 | (rgb[i * 3 + 2] & 0xff);
        }
        return colors;
    }

    private byte[] readBlocks() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size;
        // A zero-length sub-block ends the data.
        while ((size = readByte()) > 0) {
            out.write(readBytes(size));
        }
        return out.toByteArray();
    }

    private void skipBlocks() throws IOException {
        int size;
        while ((size = readByte()) > 0) {
            readBytes(size);
        }
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("GIF ends early");
        }
        return b;
    }

    private int readShort() throws IOException {
        // Little-endian: the bytes 0x10, 0x02 give 0x0210, which is 528.
        return readByte() | readByte() << 8;
    }

    private byte[] readBytes(int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            // read may return fewer bytes than asked, so this loops until all n are in.
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("GIF ends early");
            }
            off += r;
        }
        return b;
    }

    /** The frame being shown (the first one until playing starts), or null before any is read. */
    public Bitmap getImage() {
        synchronized (frames) {
            return frames.isEmpty() ? null : frames.get(Math.max(current, 0)).image;
        }
    }

    public int getFrameCount() {
        synchronized (frames) {
            return frames.size();
        }
    }

    /** Moves on to the next frame read so far, back to the first after the last; null before any. */
    public Frame next() {
        synchronized (frames) {
            if (frames.isEmpty()) {
                return null;
            }
            // Wraps around: with 3 frames, current 2 becomes 0. Frames keep arriving during
            // playback, so the wrap point moves later as decoding goes on.
            current = (current + 1) % frames.size();
            return frames.get(current);
        }
    }

    /** Stops the decoding and recycles the frames' bitmaps. */
    public void free() {
        // The decode loop checks this flag before each block and before telling the listener, so
        // once it sees the flag no further results are reported.
        freed = true;
        synchronized (frames) {
            for (Frame frame : frames) {
                frame.image.recycle();
            }
            frames.clear();
        }
    }
}
