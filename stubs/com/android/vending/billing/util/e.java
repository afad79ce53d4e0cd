// Stand-in for the Google Play in-app billing helper the app carries (com.android.vending.billing.util,
// the IabHelper sample classes under shortened names): only the members the app calls.
// e = OnIabSetupFinishedListener.
package com.android.vending.billing.util;

public interface e {
    /** onIabSetupFinished(result) */
    void a(g result);
}
