// Stand-in for the Google Play in-app billing helper the app carries (com.android.vending.billing.util,
// the IabHelper sample classes under shortened names): only the members the app calls.
// f = QueryInventoryFinishedListener.
package com.android.vending.billing.util;

public interface f {
    /** onQueryInventoryFinished(result, inventory) */
    void a(g result, h inventory);
}
