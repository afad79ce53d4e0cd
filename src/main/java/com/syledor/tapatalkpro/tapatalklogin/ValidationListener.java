/*
 * Shared validation callback for SignUpFragment's email and password fields. From each result it
 * sets the field's icon state, the sign-up button and the error tip. When a completed email
 * validates, it derives a username and starts an EmailCheck, which EmailCheckResultHandler
 * finishes.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import android.view.View;

import com.syledor.tapatalkpro.action.search.EmailCheck;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.syledor.tapatalkpro.view.ValidateEditText.ValidateCallback;

final class ValidationListener implements ValidateCallback {
   final SignUpFragment owner;

   ValidationListener(SignUpFragment fragment) {
      this.owner = fragment;
   }

   // field states: 0 clear, 1 valid, 2 error, 3 loading
   @Override
   public final void onValidated(AutoValidateEditText editText, TextValidator.Result result, boolean completed) {
      // While typing, the email field is always reset to NAN and cleared, so its icon and any
      // error wait for completion. The password field is cleared only for too-short or
      // invalid-email results; other results fall through.
      if (!completed) {
         if (editText == owner.usernameEditText) {
            editText.setResult(TextValidator.Result.NAN);
            owner.setFieldState(editText, 0);
            owner.updateSignUpButton();
            return;
         }

         if (result.isLengthTooShort() || result == TextValidator.Result.EMAIL_INVALIDATE) {
            owner.setFieldState(editText, 0);
            owner.updateSignUpButton();
            return;
         }
      }
      // && binds tighter than ||, so NAN clears the field whether or not validation completed,
      // while EMPTY clears it only when completed.
      if(completed && result == TextValidator.Result.EMPTY || result == TextValidator.Result.NAN) {
         owner.setFieldState(editText, 0);
         owner.updateSignUpButton();
      } else if (result.isSuccess()) {//成功
         owner.setFieldState(editText, 1);
         // The tip is hidden when both fields are valid, or when the field that raised the tip has
         // just become valid.
         if (owner.updateSignUpButton() || owner.errorView == editText) {
            owner.errorTipView.setVisibility(View.INVISIBLE);
         }
         // This is true only for a completed result on the email field.
         if (!(!completed || editText != owner.usernameEditText)) {
            if (editText == owner.usernameEditText) {
               String username = editText.getText().toString().trim();
               // PROCESSING replaces the success result before the button is recalculated, so the
               // button follows the pending check rather than the earlier success.
               editText.setResult(TextValidator.Result.PROCESSING);
               owner.setFieldState(editText, 3);//starting email check
               owner.updateSignUpButton();
               String str = "";
               if(!StringUtil.isEmpty(owner.presetUsername)) {
                  str = owner.presetUsername;
               } else {
                  if(username.contains("@")) {
                     str = username.substring(0, username.indexOf("@"));

                  } else {
                     str = "";
                  }
               }
               owner.username = str;
               // The reply arrives in EmailCheckResultHandler, which sets the final result and may
               // replace owner.username. The return skips the rest of this method.
               new EmailCheck(owner.joinActivity).checkEmail(username, str, new EmailCheckResultHandler(owner, editText));
               return;
            }
         }
      } else {//失败
         // On failure the field gets the error icon and the button is disabled. The empty message
         // makes showFieldError pick the local string for this result.
         owner.setFieldState(editText, 2);//failed
         owner.updateSignUpButton();
         owner.showFieldError(editText, result, "");
      }
   }
}
