/*
 * On every focus change of the email field, replaces its text with an empty string whenever
 * StringUtil.isEmpty judges the current text empty, whichever way focus moved.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

import com.syledor.tapatalkpro.util.StringUtil;

final class UsernameFocusListener implements View.OnFocusChangeListener {
   final SignUpFragment owner;
   UsernameFocusListener(SignUpFragment fragment) {
      this.owner = fragment;
   }

   @Override
   public final void onFocusChange(View view, boolean focus) {
      if (StringUtil.isEmpty(owner.usernameEditText.getText().toString())) {
         owner.usernameEditText.setText("");
      }
   }
}
