// Stand-in for the Google Play in-app billing helper the app carries (com.android.vending.billing.util,
// the IabHelper sample classes under shortened names): only the members the app calls.
// i = Purchase. Only a test makes one (and hands it to b.setPurchase).
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class i {
    final String sku;
    final String developerPayload;
    final String token;
    private final String originalJson;

    public i(String sku, String developerPayload, String token) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.token = token;
        JSONObject json = new JSONObject();
        try {
            json.put("productId", sku);
            json.put("purchaseToken", token);
            json.put("developerPayload", developerPayload);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // Only three fields and no signature, where a Play purchase receipt also carries the order
        // id, package name, purchase time and state.
        originalJson = json.toString();
    }

    /** getDeveloperPayload */
    public String a() {
        return developerPayload;
    }

    /** getOriginalJson: the receipt the app sends for verification. */
    public String b() {
        return originalJson;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
