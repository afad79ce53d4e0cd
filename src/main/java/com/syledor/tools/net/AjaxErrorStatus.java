/*
 * Extends Android Query's status with a Throwable that either setError fills or, when the status
 * is given NETWORK_ERROR, that is taken from the slot SslAjaxCallback filled on the current
 * thread. The constructor stores the request URL through redirect(url).
 */
package com.syledor.tools.net;

import com.androidquery.callback.AjaxStatus;

/**
 * An AjaxStatus that also carries the exception a failed request ended with, so the caller can
 * tell an SSL failure from other network errors. Android Query itself keeps only the code and
 * the message ("network error"); its own getError() already names the error message, so the
 * exception is read with getException().
 */
public class AjaxErrorStatus extends AjaxStatus {

    private Throwable error;

    public AjaxErrorStatus(String url) {
        redirect(url);
    }

    public Throwable getException() {
        return error;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    /**
     * Android Query reports a failed connection by setting NETWORK_ERROR on the worker thread
     * that ran the request; the exception that thread recorded is picked up here.
     */
    @Override
    public AjaxStatus code(int code) {
        // The null check keeps an exception already given through setError. takeError also empties
        // the thread's slot, so the next request cannot pick it up.
        if (code == NETWORK_ERROR && error == null) {
            error = SslAjaxCallback.takeError();
        }
        return super.code(code);
    }
}
