package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;
import android.content.Intent;

import com.syledor.tapatalkpro.account.ForumManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.forum.sso.SsoProcessor;
import com.syledor.tapatalkpro.util.AppPrefs;

/**
 * The end of onboarding once the account is signed in: the picked forums are signed in to and
 * kept, and the feed opens.
 */
public final class OnboardingFeedHelper {

    private OnboardingFeedHelper() {
    }

    /** Starts the forum sign-on for each picked forum that allows it, as ObSearchActivity does. */
    public static void autoSsoFollowedForums(Activity activity) {
        if (!UserSession.getInstance(activity).isLoggedIn()) {
            return;
        }
        for (TapatalkForum forum : OnboardingForumStore.getInstance().getCachedForums(activity)) {
            if (forum.getSiteType() != 3 && forum.getForumFollowStatus().shouldAutoSso(true)) {
                SsoProcessor.startSsoService(activity, forum, false, true);
            }
        }
    }

    /** Keeps the picked forums in the local store and opens the feed tab in a fresh task. */
    public static void addForumsAndOpenFeed(Activity activity) {
        for (TapatalkForum forum : OnboardingForumStore.getInstance().getCachedForums(activity)) {
            ForumManager.addForum(activity, forum);
        }
        AppPrefs.get(activity).edit().remove(AppPrefs.OB_SELECTED_FORUMS).apply();
        Intent intent = new Intent(activity, AccountEntryActivity.class);
        intent.putExtra(AccountEntryActivity.EXTRA_TAB, AccountEntryActivity.TAB_FEED);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
