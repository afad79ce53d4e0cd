/*
 * Gets a single status code, one of the three EmailResendDialog constants.
 */
package com.syledor.dialog;

/**
 * Told how the resend-confirmation dialog ended: EmailResendDialog.STATUS_CANCELLED,
 * STATUS_RESENT or STATUS_CHANGE_EMAIL.
 */
public interface ResendEmailCallback {

    void onResult(int status);
}
