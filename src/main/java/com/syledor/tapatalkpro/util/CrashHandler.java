/*
 * createHandler only returns a handler and does not install it; the caller sets it as the default
 * handler. On a crash the handler writes the log, only printing any I/O error, and then passes the
 * exception to the earlier handler so the usual crash handling still runs.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * An uncaught exception handler that writes the crash (app version, device, thread and stack
 * trace) to a file under the app's files folder, "crash/crash_<time>.log", then hands the
 * exception on to the handler that was in place before.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    /**
     * The handler that was the default before this one; when it is null, nothing runs after the
     * log.
     */
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    public static Thread.UncaughtExceptionHandler createHandler(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Installing twice keeps the first handler's predecessor, so the log is written once.
        if (current instanceof CrashHandler) {
            current = ((CrashHandler) current).previous;
        }
        // Only the application context is kept, so the handler does not hold on to the activity.
        return new CrashHandler(activity.getApplicationContext(), current);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failed write is printed and ignored, so the exception still reaches the earlier
        // handler.
        try {
            writeLog(thread, ex);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private void writeLog(Thread thread, Throwable ex) throws IOException {
        File dir = new File(context.getFilesDir(), "crash");
        // If the folder is missing and cannot be made, the crash is not logged but is still passed
        // on.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        // The time in milliseconds gives each crash its own file.
        PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".log")));
        try {
            out.println("version: " + StringUtil.getVersionName(context) + " (" + StringUtil.getVersionCode(context) + ")");
            out.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
        } finally {
            // Closed in finally, so the file is flushed even when a write throws.
            out.close();
        }
    }
}
