package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the screens of the onboarding flow as one group, so the flow can be closed together.
 */
public final class OnboardingController {
    private static OnboardingController instance;
    private final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private OnboardingController() {
    }

    public static synchronized OnboardingController getInstance() {
        if (instance == null) {
            instance = new OnboardingController();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }
}
