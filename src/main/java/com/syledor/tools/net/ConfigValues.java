/*
 * Static converters used by Preferences implementations. Every getter first turns byte[] into
 * UTF-8 text through getString and then parses that text, so a base64 value from XML-RPC reads the
 * same as a plain string. The def argument is returned for null and for anything that does not
 * parse; no getter throws on bad input.
 */
package com.syledor.tools.net;

import java.io.UnsupportedEncodingException;

/**
 * Converts a setting value as it comes from the servers (a JSON value, an XML-RPC value where a
 * base64 string arrives as byte[], a Bundle extra) to the type asked for; null or a value that
 * does not convert gives the default.
 */
public final class ConfigValues {

    /**
     * A plain null fallback with no conversion, so a value of the wrong type passes through
     * unchanged.
     */
    public static <T> T valueOrDefault(T value, T def) {
        return value != null ? value : def;
    }

    public static String getString(Object value, String def) {
        if (value == null) {
            return def;
        }
        if (value instanceof byte[]) {
            try {
                // UTF-8 is a charset every Java platform must support, so in practice this decode
                // does not reach the catch.
                return new String((byte[]) value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return def;
            }
        }
        // Any other object, such as a Number or Boolean, gives its toString() text, so 5 gives
        // "5".
        return value.toString();
    }

    public static Integer getInteger(Object value, Integer def) {
        // Numbers are truncated, not rounded: a Double 2.9 gives 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = getString(value, null);
        if (text != null) {
            try {
                // trim lets " 42 " parse to 42. A fraction such as "2.5", or text outside the int
                // range, throws NumberFormatException and falls through to def.
                return Integer.valueOf(text.trim());
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }

    /** A Boolean as it is, or a "true"/"false" string in any case. */
    public static Boolean getBoolean(Object value, Boolean def) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only strings and byte[] are read as text, so a Number gives def here; that is what
        // separates this method from getBooleanFlexible.
        String text = value instanceof String || value instanceof byte[] ? getString(value, null) : null;
        if (text != null) {
            text = text.trim();
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return def;
    }

    /** As getBoolean, and also a number (non-zero is true) or a "1"/"0"/"yes"/"no" string. */
    public static Boolean getBooleanFlexible(Object value, Boolean def) {
        // Numbers are checked before getBoolean, so 0 gives false and 2 gives true; intValue
        // truncates, so 0.5 gives false.
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        Boolean result = getBoolean(value, null);
        if (result != null) {
            return result;
        }
        String text = value instanceof String || value instanceof byte[] ? getString(value, null) : null;
        if (text != null) {
            text = text.trim();
            if ("yes".equalsIgnoreCase(text)) {
                return true;
            }
            if ("no".equalsIgnoreCase(text)) {
                return false;
            }
            try {
                // The last attempt reads numeric text: "0" is false and " 7 " is true after trim,
                // while text such as "maybe" gives def.
                return Integer.parseInt(text) != 0;
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }
}
