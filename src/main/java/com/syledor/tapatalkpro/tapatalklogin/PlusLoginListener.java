/*
 * Passes the Google sign-in result from TapatalkIdLoginHelper to SocialSignInHelper. It shows
 * progress and hands over the token, account name and person, and AccountLoginListener later hides
 * that progress.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignListener;

final class PlusLoginListener implements TapatalkIdSignListener {
   final SignUpFragment owner;
   PlusLoginListener(SignUpFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onSignInResult(boolean signedIn,
         String accessToken, com.google.android.gms.plus.a.b.a person, String accountName) {
      // The call is skipped when the token or the person is null, whatever signedIn says.
      if ((accessToken != null) && (person != null)) {
         owner.socialLoginHelper.showProgress();
         owner.socialLoginHelper.handleGoogleSignIn(accessToken, accountName, person);
      }
   }
}
