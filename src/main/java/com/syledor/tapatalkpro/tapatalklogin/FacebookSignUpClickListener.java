/*
 * Starts a Facebook sign-in when the Facebook button is tapped, using the fragment's
 * SocialSignInHelper, whose listener is AccountLoginListener. It then records the sign-up method
 * and, for a silent-user session, logs the bound-account sign-up event with account type
 * "Facebook".
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.support.v4.app.Fragment;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.HashMap;

final class FacebookSignUpClickListener implements View.OnClickListener {
   final SignUpFragment owner;
   FacebookSignUpClickListener(SignUpFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onClick(View view) {
      // socialLoginHelper is created in onActivityCreated, so this click must not arrive before
      // that method has run.
      owner.socialLoginHelper.startFacebookLogin((Fragment)null);
      TapatalkTracker.getInstance().trackSignUpMethod("Facebook", TapatalkTracker.TrackerType.ALL);
      UserSession userSession = UserSession.getInstance(owner.joinActivity);
      if(userSession.isSilentUser()) {
         HashMap<String, String> parms = new HashMap<String, String>();
         parms.put("AccountType", "Facebook");
         TapatalkTracker.getInstance().trackEventWithProperties("Bound TTID View : Sign Up", parms, TapatalkTracker.TrackerType.ALL);
      }
   }
}
