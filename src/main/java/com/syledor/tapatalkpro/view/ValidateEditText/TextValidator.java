/*
 * A stateless check of a string by Type that returns the first rule the text breaks. Empty or null
 * text is EMPTY for every type before any type rule runs. EMAIL is decided by StringUtil.isEmail,
 * PASSWORD is checked only by length, and both username types share the default branch.
 */
package com.syledor.tapatalkpro.view.ValidateEditText;

import android.text.TextUtils;

import com.syledor.tapatalkpro.util.StringUtil;

/**
 * Checks the text of a sign-up or sign-in field by its type: an email, a password (4 to 32
 * characters), or a username (3 to 20 letters, digits, '_', '.', '-' or spaces).
 */
public final class TextValidator {

    public enum Type {
        EMAIL, PASSWORD, USERNAME_TID, USERNAME_FORUM
    }

    public enum Result {
        NAN, PROCESSING, SUCCESS, EMPTY, EMAIL_INVALIDATE, EMAIL_DUPLICATED,
        USERNAME_LENGTH_TOO_SHORT, USERNAME_LENGTH_TOO_LONG, USERNAME_CONTAINS_INVALIDATE_CHARACTER,
        USERNAME_DUPLICATED, PASSWORD_LENGTH_TOO_SHORT, PASSWORD_LENGTH_TOO_LONG;

        public boolean isSuccess() {
            return this == SUCCESS;
        }

        public boolean isLengthTooShort() {
            return this == USERNAME_LENGTH_TOO_SHORT || this == PASSWORD_LENGTH_TOO_SHORT;
        }
    }

    private TextValidator() {
    }

    public static Result validate(Type type, String text) {
        // isEmpty is also true for null, so null never reaches the length checks.
        if (TextUtils.isEmpty(text)) {
            return Result.EMPTY;
        }
        switch (type) {
            case EMAIL:
                return StringUtil.isEmail(text) ? Result.SUCCESS : Result.EMAIL_INVALIDATE;
            case PASSWORD:
                // The bounds are inclusive: 4 and 32 characters pass, 3 is too short and 33 is too
                // long.
                if (text.length() < 4) {
                    return Result.PASSWORD_LENGTH_TOO_SHORT;
                }
                return text.length() > 32 ? Result.PASSWORD_LENGTH_TOO_LONG : Result.SUCCESS;
            default:
                // Length is counted in UTF-16 chars; for example, "ab" is too short and "abc"
                // passes the length checks.
                if (text.length() < 3) {
                    return Result.USERNAME_LENGTH_TOO_SHORT;
                }
                if (text.length() > 20) {
                    return Result.USERNAME_LENGTH_TOO_LONG;
                }
                // Letters and digits of any script, underscore, dot, hyphen and space are allowed;
                // for example, "jo_doe" succeeds and "jo@doe" fails. Length is checked first, so
                // "@x" reports too short rather than an invalid character.
                return text.matches("[\\p{L}\\p{N}_.\\- ]+") ? Result.SUCCESS : Result.USERNAME_CONTAINS_INVALIDATE_CHARACTER;
        }
    }
}
