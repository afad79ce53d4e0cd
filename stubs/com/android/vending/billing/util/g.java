// Stand-in for the Google Play in-app billing helper the app carries (com.android.vending.billing.util,
// the IabHelper sample classes under shortened names): only the members the app calls.
// g = IabResult.
package com.android.vending.billing.util;

public class g {
    private final int response;
    private final String message;

    g(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /** isSuccess */
    public boolean a() {
        return response == b.RESULT_OK;
    }

    /** isFailure */
    public boolean b() {
        return !a();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
