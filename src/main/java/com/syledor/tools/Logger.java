/*
 * Thin static wrappers around android.util.Log. String.valueOf turns a null message into the text
 * "null", so Log never receives a null message.
 */
package com.syledor.tools;

import android.util.Log;

/**
 * Writes to the Android log under the given tag.
 */
public final class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        // Forwards to debug.
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Logs the value's string form (a fragment logs its class name this way) at debug level. */
    public static void log(String tag, Object value) {
        // Values that are not strings log only their class name, not their toString; for example,
        // an Integer logs "java.lang.Integer".
        debug(tag, value instanceof String ? (String) value
                : value == null ? "null" : value.getClass().getName());
    }
}
