/*
 * All checks go through validate. It trims the text, asks TextValidator for a result for the
 * configured type, stores that result and passes it to the callback along with the completed flag.
 * Two triggers call validate: the text watcher after each edit when checkInEditing is on, with
 * completed false, and losing focus, always with completed true. The result stays NAN until the
 * first check. setResult lets the owner overwrite the result without running a check or notifying
 * the callback.
 */
package com.syledor.tapatalkpro.view.ValidateEditText;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A text field (with suggestions) that checks its text with TextValidator: while typing when
 * check-in-editing is on, and when it loses focus; the last result is kept and reported to the
 * callback.
 */
public class AutoValidateEditText extends AutoCompleteTextView {

    /**
     * Username rules apply unless setValidatorType chooses another type before the first check.
     */
    private TextValidator.Type validatorType = TextValidator.Type.USERNAME_TID;
    private TextValidator.Result result = TextValidator.Result.NAN;
    private ValidateCallback callback;
    private boolean checkInEditing;

    public AutoValidateEditText(Context context) {
        this(context, null);
    }

    public AutoValidateEditText(Context context, AttributeSet attrs) {
        // Passes the edit-text style attribute as the default style, so the field is styled as an
        // edit text.
        super(context, attrs, android.R.attr.editTextStyle);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is read at each edit, so switching it takes effect at once. It is false
                // by default, which means no checks run while typing.
                if (checkInEditing) {
                    validate(false);
                }
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Only leaving the field triggers a check; gaining focus does not. Leaving an empty field
        // reports EMPTY.
        if (!focused) {
            validate(true);
        }
    }

    public void setValidatorType(TextValidator.Type type) {
        this.validatorType = type;
    }

    public void setCheckInEditing(boolean checkInEditing) {
        this.checkInEditing = checkInEditing;
    }

    public void setCallback(ValidateCallback callback) {
        this.callback = callback;
    }

    /** Checks the trimmed text, keeps the result and reports it. */
    public void validate(boolean completed) {
        // Trimming means surrounding spaces never count; for example, "  bob  " is checked as
        // "bob" and passes the three-character minimum.
        result = TextValidator.validate(validatorType, getText().toString().trim());
        if (callback != null) {
            callback.onValidated(this, result, completed);
        }
    }

    public TextValidator.Result getResult() {
        return result;
    }

    public void setResult(TextValidator.Result result) {
        this.result = result;
    }
}
