/*
 * When the Google button is tapped, asks SocialSignInHelper to check Google Play services, passing
 * the fragment's TapatalkIdLoginHelper, whose listener is PlusLoginListener. It then tracks the
 * method and, for a silent-user session, logs the bound-account event with account type "Google".
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.HashMap;

final class GoogleSignUpClickListener implements View.OnClickListener {
   final SignUpFragment owner;
   GoogleSignUpClickListener(SignUpFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onClick(View view) {
      // Both helpers are built in onActivityCreated, so this relies on that method having run.
      owner.socialLoginHelper.checkGooglePlayServices(owner.tapatalkIdHelper);
      TapatalkTracker.getInstance().trackSignUpMethod("Google Plus", TapatalkTracker.TrackerType.ALL);
      UserSession userSession = UserSession.getInstance(owner.joinActivity);
      if(userSession.isSilentUser()) {
         HashMap<String, String> parms = new HashMap<String, String>();
         parms.put("AccountType", "Google");
         TapatalkTracker.getInstance().trackEventWithProperties("Bound TTID View : Sign Up", parms, TapatalkTracker.TrackerType.ALL);
      }
   }
}
