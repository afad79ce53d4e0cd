/*
 * A single-method listener that AutoValidateEditText calls from validate, passing itself, the
 * result already stored and the completed flag.
 */
package com.syledor.tapatalkpro.view.ValidateEditText;

/**
 * Told the result each time an AutoValidateEditText checks its text; completed is true for a
 * check on leaving the field (or an explicit validate(true)), false for one while typing.
 */
public interface ValidateCallback {

    void onValidated(AutoValidateEditText editText, TextValidator.Result result, boolean completed);
}
