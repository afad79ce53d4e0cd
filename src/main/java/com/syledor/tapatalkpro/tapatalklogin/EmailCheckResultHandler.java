/*
 * Applies the server's reply to the email availability check that ValidationListener starts for
 * SignUpFragment's email field. It stores any suggested username, marks the field valid or in
 * error, sets the field's validator result and recalculates whether the sign-up button can be
 * enabled.
 */
package com.syledor.tapatalkpro.tapatalklogin;

import com.syledor.tapatalkpro.action.search.EmailCheckListener;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;

final class EmailCheckResultHandler implements EmailCheckListener {

   final SignUpFragment owner;
   final AutoValidateEditText text;
   EmailCheckResultHandler(SignUpFragment fragment, AutoValidateEditText editText) {
      this.owner = fragment;
      this.text = editText;
   }

   @Override
   public final void onResult(boolean isDuplicated, boolean hasUsername,
                              String msg, String username) {
      if(hasUsername) {
         // The username is replaced only when the server supplies one. Otherwise it keeps the
         // value ValidationListener derived from the preset or the email.
         owner.username = username;
      }
      // field states: 1 valid, 2 error
      if(!isDuplicated) {//Available
         // With SUCCESS and an empty message, showFieldError finds no matching tip and leaves the
         // error line as it was.
         TextValidator.Result validatorResult = TextValidator.Result.SUCCESS;
         owner.setFieldState(text, 1);
         // setResult must come before updateSignUpButton, which reads the field's result. While
         // the check ran, that result was PROCESSING.
         text.setResult(validatorResult);
         owner.showFieldError(text, validatorResult, "");
         owner.updateSignUpButton();
      } else {
         TextValidator.Result validatorResult = TextValidator.Result.EMAIL_DUPLICATED;
         owner.setFieldState(text, 2);
         text.setResult(validatorResult);
         // The server message is shown as given. If it is empty, showFieldError falls back to the
         // local duplicated-email string.
         owner.showFieldError(text, validatorResult, msg);
         owner.updateSignUpButton();
      }

   }
}
