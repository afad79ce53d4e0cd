/*
 * Installs CrashHandler's handler as the process-wide default for uncaught exceptions, replacing
 * any earlier default. It does so when FunctionConfig's openCrash equals 1 or the
 * instabuglogenable preference is true.
 */
package com.syledor.tapatalkpro.crash;

import android.app.Activity;
import android.content.Context;

import com.syledor.tapatalkpro.bean.FunctionConfig;
import com.syledor.tapatalkpro.util.AppPrefs;
import com.syledor.tapatalkpro.util.CrashHandler;

public final class CrashHandlerSetup {
    public static void installCrashHandler(Activity activity) {
        FunctionConfig functionConfig = FunctionConfig.getFunctionConfig(activity);
        // A missing FunctionConfig counts as crash reporting being off; the preference alone can
        // still enable the handler.
        boolean crashEnabled = functionConfig != null
                && functionConfig.getOpenCrash().intValue() == 1;
        if (crashEnabled || isInstabugEnabled(activity))
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.createHandler(activity));
    }

    public static boolean isInstabugEnabled(Context context) {
        // The preference defaults to false when it has never been written.
        return AppPrefs.getPrefs(context).getBoolean("instabuglogenable", false);
    }
}
