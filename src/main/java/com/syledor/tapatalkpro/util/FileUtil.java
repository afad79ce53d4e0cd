/*
 * Tells a file's kind as a lower-case name. getFileType first checks whether the path is an
 * existing regular file, and if so matches its first twelve bytes against image signatures through
 * readType. When the path is not a regular file, or its bytes match nothing, getFileType falls
 * back to getExtension, which removes any query and fragment before taking the text after the last
 * dot. getMimeType turns that kind into a mime type, and a returns the same kind interned.
 */
package com.syledor.tapatalkpro.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Tells the kind of a file. For a file that exists, its first bytes decide ("gif", "jpg", "png",
 * "bmp", "webp"); otherwise, and for a URL, the extension of the path does.
 */
public final class FileUtil {

    public static final String TYPE_GIF = "gif";
    public static final String TYPE_JPG = "jpg";
    public static final String TYPE_PNG = "png";
    public static final String TYPE_BMP = "bmp";
    public static final String TYPE_WEBP = "webp";

    /** The file's kind, lower case; "" when neither its bytes nor its name tell. */
    public static String getFileType(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        // A directory or missing path skips the byte check, so a URL is judged by its extension
        // alone.
        if (file.isFile()) {
            String type = readType(file);
            if (type != null) {
                return type;
            }
        }
        // Reached when the path is not a regular file or its bytes match no signature; a text file
        // named notes.PNG gives "png".
        return getExtension(path);
    }

    /**
     * Same as getFileType, as the canonical (interned) string, so callers may compare it with a
     * string constant by identity.
     */
    public static String a(String path) {
        return getFileType(path).intern();
    }

    /** The mime type: "image/..." for the image kinds, otherwise by extension; "" when unknown. */
    public static String getMimeType(String path) {
        String type = getFileType(path);
        if (TYPE_GIF.equals(type) || TYPE_PNG.equals(type) || TYPE_BMP.equals(type) || TYPE_WEBP.equals(type)) {
            return "image/" + type;
        }
        // gif, png, bmp and webp map straight to image/ plus the kind; jpg needs its own case
        // because its mime name is image/jpeg.
        if (TYPE_JPG.equals(type) || "jpeg".equals(type)) {
            return "image/jpeg";
        }
        // Any other extension goes to the platform table, and one the table lacks gives null,
        // returned as "".
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
        return mime == null ? "" : mime;
    }

    private static String readType(File file) {
        byte[] head = new byte[12];
        int n;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // A single read may return fewer than 12 bytes, or -1 for an empty file, so each check
            // below first demands enough bytes in n.
            n = in.read(head);
        } catch (IOException e) {
            return null;
        } finally {
            // The stream is closed on every path, including the early return after a read error.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // GIF87a and GIF89a both begin with "GIF8"; six bytes must have been read.
        if (n >= 6 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8') {
            return TYPE_GIF;
        }
        if (n >= 3 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xD8 && (head[2] & 0xff) == 0xFF) {
            return TYPE_JPG;
        }
        // PNG begins with byte 0x89 followed by "PNG"; eight bytes must have been read.
        if (n >= 8 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return TYPE_PNG;
        }
        if (n >= 2 && head[0] == 'B' && head[1] == 'M') {
            return TYPE_BMP;
        }
        // WebP is a RIFF container with "WEBP" at offset 8, so all 12 bytes are needed.
        if (n >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
            return TYPE_WEBP;
        }
        return null;
    }

    private static String getExtension(String path) {
        String p = path;
        // The query and fragment go first, so "a.jpg?size=2" gives "jpg", not "jpg?size=2".
        int cut = p.indexOf('?');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        cut = p.indexOf('#');
        if (cut >= 0) {
            p = p.substring(0, cut);
        }
        int slash = p.lastIndexOf('/');
        int dot = p.lastIndexOf('.');
        // No dot, a dot only in a folder name ("a.b/c") or a trailing dot ("c.") gives "".
        if (dot < 0 || dot < slash || dot == p.length() - 1) {
            return "";
        }
        String ext = p.substring(dot + 1).toLowerCase(Locale.US);
        // Lower-cased so "IMG.JPEG" gives "jpg", the same name the byte check uses.
        return "jpeg".equals(ext) ? TYPE_JPG : ext;
    }
}
