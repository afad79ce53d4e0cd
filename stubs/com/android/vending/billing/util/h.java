// Stand-in for the Google Play in-app billing helper the app carries (com.android.vending.billing.util,
// the IabHelper sample classes under shortened names): only the members the app calls.
// h = Inventory.
package com.android.vending.billing.util;

import java.util.Map;

public class h {
    private final Map<String, i> purchases;

    h(Map<String, i> purchases) {
        this.purchases = purchases;
    }

    /** getPurchase(sku), or null when the sku was not bought. */
    public i a(String sku) {
        return purchases.get(sku);
    }
}
