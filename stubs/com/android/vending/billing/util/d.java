// Stand-in for the Google Play in-app billing helper the app carries (com.android.vending.billing.util,
// the IabHelper sample classes under shortened names): only the members the app calls.
// d = OnIabPurchaseFinishedListener.
package com.android.vending.billing.util;

public interface d {
    /** onIabPurchaseFinished(result, purchase); the purchase is null when none was made. */
    void a(g result, i purchase);
}
