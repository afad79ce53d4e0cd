// Stand-in for the Flurry Analytics SDK (com.flurry.android) FlurryAgent: only the members the app
// calls. It keeps the user's age and gender for the native ads; nothing is sent anywhere.
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {
    private static boolean logEnabled;
    private static byte gender = -1;
    private static int age;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setGender(byte gender) {
        FlurryAgent.gender = gender;
        log("gender " + gender);
    }

    public static void setAge(int age) {
        FlurryAgent.age = age;
        log("age " + age);
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d("FlurryAgent", message);
        }
    }
}
