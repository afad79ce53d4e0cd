// Stand-in for the Google Play in-app billing helper the app carries (com.android.vending.billing.util,
// the IabHelper sample classes under shortened names): only the members the app calls.
// b = IabHelper. Google Play is not reachable here: setup succeeds, the inventory holds no
// purchase, and a purchase flow ends unpaid (no purchase). Only a test's own call to
// setPurchase puts a purchase in the store; the key it is given is taken as it is.
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class b {
    private static final String TAG = "IabHelper";
    /** Google Play's response codes used here: OK, and the user not paying (USER_CANCELED). */
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;

    /** The purchases the store holds, by sku: only setPurchase (a test's own call) adds one. */
    private static final Map<String, i> purchases = new HashMap<String, i>();
    /** The purchase tokens the store has issued. */
    private static final Set<String> issuedTokens = new HashSet<String>();

    private final Context context;
    /** The app's public key, taken as it is given (nothing here checks signatures). */
    private final String signatureBase64;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;

    public b(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.signatureBase64 = base64PublicKey;
    }

    /** Puts a purchase of the sku in the store, as a test's own call. */
    public static synchronized void setPurchase(String sku, i purchase) {
        purchases.put(sku, purchase);
        issuedTokens.add(purchase.token);
    }

    /** Whether the store issued the purchase token (what a server verifying a receipt asks). */
    public static synchronized boolean isIssued(String token) {
        return token != null && issuedTokens.contains(token);
    }

    /** enableDebugLogging */
    public void a(boolean enable) {
        debugLog = enable;
    }

    /** startSetup: the billing service answers at once that it is there. */
    public void a(final e listener) {
        log("Starting in-app billing setup.");
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.a(new g(RESULT_OK, "Setup successful."));
            }
        });
    }

    /** queryInventoryAsync: the purchases the store holds. */
    public void a(final f listener) {
        // Nothing here or in the purchase flow checks that setup has run, unlike the Play billing
        // sample helper, which throws IllegalStateException when an operation starts before setup
        // finished.
        final h inventory;
        synchronized (b.class) {
            inventory = new h(new HashMap<String, i>(purchases));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.a(new g(RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * launchPurchaseFlow: the store hands back the purchase of the sku that a test has set, and
     * otherwise answers that nothing was paid, with no purchase.
     */
    public void a(Activity activity, final String sku, int requestCode, final d listener, String developerPayload) {
        log("Launching purchase flow for " + sku);
        final i purchase;
        synchronized (b.class) {
            purchase = purchases.get(sku);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    listener.a(new g(RESULT_OK, "Success"), purchase);
                } else {
                    listener.a(new g(RESULT_USER_CANCELED, "User canceled."), null);
                }
            }
        });
    }

    /** handleActivityResult: no purchase screen is ever started here, so no result is ours. */
    public boolean a(int requestCode, int resultCode, Intent data) {
        // Returns false even for the purchase flow's own request code, where the sample helper
        // returns true for that code and reads the purchase from the result intent.
        return false;
    }

    /** Whether setup has still to run before a purchase can start. */
    public boolean a() {
        return !setupDone;
    }

    private void log(String message) {
        if (debugLog) {
            Log.d(TAG, message);
        }
    }
}
