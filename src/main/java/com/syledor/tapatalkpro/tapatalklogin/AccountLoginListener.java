/*
 * Finishes onboarding after the social sign-in reported by SignUpFragment's SocialSignInHelper
 * succeeds. On success it reads the cached onboarding forums, auto-follows them if any exist, and
 * records the sign-up type. It then adds forums, opens the feed, hides the keyboard and ends the
 * onboarding flow. On failure it only dismisses the progress indicator.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.EngineCallback;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.OnboardingFeedHelper;
import com.syledor.tapatalkpro.onboarding.OnboardingForumStore;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.ArrayList;

final class AccountLoginListener implements EngineCallback {
   final SignUpFragment owner;
   AccountLoginListener(SignUpFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onResult(boolean success, ApiResponse result) {
      // Progress is hidden on both outcomes, so the indicator that PlusLoginListener shows before
      // a Google sign-in never stays on screen.
      owner.socialLoginHelper.hideProgress();
      if (success) {

         ArrayList<TapatalkForum> tapatalkForumList = OnboardingForumStore.getInstance().getCachedForums(owner.joinActivity);
         // The cache size decides two things. With 3 cached forums, the followed forums are
         // auto-signed-in and "EmailMatch" is tracked. With 0 forums there is no auto sign-in and
         // "Normal" is tracked.
         if(tapatalkForumList.size() > 0) {
            OnboardingFeedHelper.autoSsoFollowedForums(owner.joinActivity);
         }
         if(tapatalkForumList.size() > 0) {
            TapatalkTracker.getInstance().trackSignUpType("EmailMatch",TapatalkTracker.TrackerType.ALL);
         } else {
            TapatalkTracker.getInstance().trackSignUpType("Normal", TapatalkTracker.TrackerType.ALL);
         }
         // The feed is opened whether or not the cache was empty; only the auto sign-in and the
         // tracked type depend on it.
         OnboardingFeedHelper.addForumsAndOpenFeed(owner.joinActivity);
         StringUtil.hideSoftKeyboard(owner.joinActivity, owner.passwordEditText);
         TapatalkIdSignHelper.finishOnboardingFlow(owner.joinActivity);
      }
   }
}
