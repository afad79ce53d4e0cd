/*
 * Handles the email sign-up button. It reads the trimmed email and password from SignUpFragment
 * and opens ObUploadAvatarActivity with them as a SIGN_UP action, together with the fragment's
 * username and avatar URL. It also records tracking events, and adds a bound-account event when
 * the current session is a silent user.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper.TIDSignActionType;
import com.syledor.tapatalkpro.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.util.TapatalkTracker;

import java.util.HashMap;

final class EmailSignUpClickListener implements View.OnClickListener {
   final SignUpFragment owner;
   EmailSignUpClickListener(SignUpFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onClick(View view) {
      // The button is enabled only after updateSignUpButton sees both field results succeed.
      // Clicks therefore come after validation and the email check.
      String email = owner.usernameEditText.getText().toString().trim();
      String password = owner.passwordEditText.getText().toString().trim();
      TapatalkTracker.getInstance().trackSignUp(true, "", TapatalkTracker.TrackerType.ALL);
      Intent intent = new Intent(owner.joinActivity, ObUploadAvatarActivity.class);
      intent.putExtra("is_onboarding_theme", true);
      intent.putExtra("action_type", TIDSignActionType.SIGN_UP);
      intent.putExtra("password", password);
      intent.putExtra("email", email);
      // username holds the preset username, the part of the email before "@", or the server's
      // suggestion, as last set by ValidationListener or EmailCheckResultHandler.
      intent.putExtra("username", owner.username);
      intent.putExtra("avatar_url", owner.avatarUrl);
      owner.joinActivity.startActivity(intent);
      UserSession userSession = UserSession.getInstance(owner.joinActivity);
      TapatalkTracker.getInstance().trackSignUpMethod("Email", TapatalkTracker.TrackerType.ALL);
      // Silent users get an extra event tagged with the account type, on top of the sign-up method
      // tracked for every click.
      if(userSession.isSilentUser()) {
         HashMap<String, String> parms = new HashMap<String, String>();
         parms.put("AccountType", "Email");
         TapatalkTracker.getInstance().trackEventWithProperties("Bound TTID View : Sign Up", parms, TapatalkTracker.TrackerType.ALL);
      }
   }
}
