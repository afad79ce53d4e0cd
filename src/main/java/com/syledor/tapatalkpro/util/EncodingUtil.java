/*
 * Both methods trim the text and decode it with Android's Base64 DEFAULT flags, so leading and
 * trailing whitespace is ignored.
 */
package com.syledor.tapatalkpro.util;

import android.util.Base64;

/**
 * Decodes the base64 text values of an XML-RPC reply read as plain text (FollowUserXmlHandler
 * collects them from the SAX stream).
 */
public final class EncodingUtil {

    private EncodingUtil() {
    }

    /** The bytes of a base64 text value (a display name, a last activity). */
    public static byte[] decodeText(String text) {
        // Malformed base64 makes Base64.decode throw IllegalArgumentException, and null text
        // throws on trim.
        return Base64.decode(text.trim(), Base64.DEFAULT);
    }

    /** The bytes of a base64 user name. */
    public static byte[] decodeUserName(String userName) {
        return decodeText(userName);
    }
}
