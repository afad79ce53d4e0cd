/*
 * Serves as the movement method for the login link on the sign-up screen. A tap opens
 * ObLoginFragment and forwards the save-profile flag so the login screen opens in the same mode.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.os.Bundle;

import com.syledor.tools.common.ClickableLinkSpan;

final class LoginLinkClickListener extends ClickableLinkSpan {
   final SignUpFragment owner;
   LoginLinkClickListener(SignUpFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void openUrl(String url) {
      ObLoginFragment fragment = new ObLoginFragment();
      Bundle bundle = new Bundle();
      bundle.putBoolean("tag_bool_is_save_profile",owner.isSaveProfile);
      fragment.setArguments(bundle);
      owner.joinActivity.showFragment(fragment);
   }
}
