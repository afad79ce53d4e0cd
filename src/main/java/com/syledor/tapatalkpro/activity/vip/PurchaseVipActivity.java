/*
 * Screen that sells the VIP subscription through a billing helper and hands any resulting purchase
 * to VipValidator. onCreate builds the toolbar and a disabled upgrade button, then setupBilling
 * starts the helper; its setup callback enables the button and queries inventory. A tap runs
 * startPurchase, which for a signed-in user encrypts a userId-tapatalkId payload and launches the
 * purchase with purchaseListener. Both purchaseListener and inventoryListener accept a purchase
 * only when verifyPurchasePayload matches it to the current user. purchasePending lets
 * inventoryListener retry a purchase after setup is rerun.
 */
package com.syledor.tapatalkpro.activity.vip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.vending.billing.util.b;
import com.android.vending.billing.util.c;
import com.android.vending.billing.util.d;
import com.android.vending.billing.util.e;
import com.android.vending.billing.util.f;
import com.android.vending.billing.util.g;
import com.android.vending.billing.util.h;
import com.android.vending.billing.util.i;
import com.syledor.tapatalkpro.action.login.ActionResultCallback;
import com.syledor.tapatalkpro.action.login.VipValidator;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.PayloadCipher;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.common.BaseActivity;
import com.tapatalk.forumlilaussiepremscomau.R;

public class PurchaseVipActivity extends BaseActivity {
    private static final String TAG = "InAppBilling";

    /**
     * Null until setupBilling runs; the setup callback and both listeners return early while it is
     * null.
     */
    b billingHelper;
    RelativeLayout upgradeButton;
    /**
     * Set when startPurchase has to rerun setup; inventoryListener then calls startPurchase once
     * inventory comes back without a matching VIP purchase, and clears the flag.
     */
    boolean purchasePending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so whatever it sets is in place before
        // the layout is inflated.
        ThemeUtil.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_vip_layout);
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setTitle(getString(R.string.vip_upgrade_to_vip).toUpperCase());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        upgradeButton = (RelativeLayout) findViewById(R.id.vip_upgrade_button);
        // Stays disabled until the setup callback in setupBilling enables it, so taps cannot reach
        // startPurchase before billing setup has reported success.
        upgradeButton.setEnabled(false);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPurchase();
            }
        });

        setupBilling();
    }

    private void setupBilling() {
        // The same key string is used in startPurchase and verifyPurchasePayload; here it decrypts
        // the stored text into the base64 public key the helper is built with.
        PayloadCipher cipher = new PayloadCipher();
        cipher.setKey("3x5sxzdbb1s");
        String base64EncodedPublicKey = cipher.decrypt("beaebab5a0bbcc08c50cf5547aaa4a5686dc2fa9cc5d4f8dde158fe9195401a6880c43fb582d64ab5ef020e1a90a6b3474a3dd4c8162e17a765de4d6dcc9bc01c2323d4d4ef9968d62bff7b927c32738979544bb215b21235408f7d79e5f60d87bdddd04f1db9f9ed2ab79d302d7cfb67dbf39ade6c829c143b84d2d1f926f68b4db2e9e0905b75eff8474493a341995a84252365820a0e45e63c1b3a09236f5dfa2feeb0e1ceba2eb7f801484f50172123c453fcc382eadff51c16c3f5a4663dffd66826cf37e3666e9de6072a9c51cf564319af87656ac9e31d7e7c6a923bf43f31735075a684f63dc63b86047931587110da812a46bfc86d01b6ec1797116431dece967b0a534f35621d9ab597d17223e77a1946419ca8ea0940d780c10cb3ce372072c80dc5c3aac27bd699fa92d64a6de223ea396fa55fc3db2a302c3b485a8a613081f155bfaf7eebd1d3d4f068200cb8b29169d607d2200ba7bdd22a5350de59c20efb134c809a34829331599f8c63fce685111dcd54d9ee2a63344c618ecec1b0efd3b8d228e5b5537c4d55f");

        Log.d(TAG, "Creating IAB helper.");
        // Each call replaces the previous helper, and the callbacks read the field rather than a
        // captured copy, so they act on the newest one.
        billingHelper = new b(this, base64EncodedPublicKey);

        billingHelper.a(true);

        Log.d(TAG, "Starting setup.");
        billingHelper.a(new e() {
            public void a(g result) {
                Log.d(TAG, "Setup finished.");

                // Returns without enabling the button or querying inventory unless result.a() is
                // true and the helper is still set.
                if (!result.a() || null == billingHelper) {
                    return;
                }

                upgradeButton.setEnabled(true);

                Log.d(TAG, "Setup successful. Querying inventory.");
                // inventoryListener receives the query result and may validate an owned purchase
                // or resume a pending one.
                billingHelper.a(inventoryListener);
            }
        });
    }

    /**
     * Guests get a prompt with a register action instead of a purchase.
     */
    public final void startPurchase() {
        if (UserSession.getInstance(this).isGuest()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(getString(R.string.vip_sign_tip));
            alert.setNegativeButton(getString(R.string.compose_not_now), null);
            alert.setPositiveButton(getString(R.string.sso_status_action_register_for_tapatalk), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int button) {
                    StringUtil.openRegister(PurchaseVipActivity.this, true, "data_from_upload_attch");
                }
            });
            alert.create().show();
        } else {
            UserSession userSession = UserSession.getInstance(this);
            String userId = userSession.getUserId();
            String tapatalkId = String.valueOf(userSession.getTapatalkId());
            // For example userId "42" and tapatalkId 7 give "42-7", which is then encrypted;
            // verifyPurchasePayload rebuilds the same string to check a returned purchase.
            String payload = userId + "-" + tapatalkId;
            PayloadCipher cipher = new PayloadCipher();
            cipher.setKey("3x5sxzdbb1s");
            payload = cipher.encrypt(payload);
            // When billingHelper.a() is false the purchase flow starts for the monthly VIP product
            // with request code 10001, reporting to purchaseListener; otherwise setup runs again
            // and purchasePending makes inventoryListener call this method afterwards.
            if (!billingHelper.a()) {
                billingHelper.a(this, "vip_99cents_per_month", 10001, purchaseListener, payload);
            } else {
                setupBilling();
                purchasePending = true;
            }
        }
    }

    /**
     * Handles the outcome of the purchase flow started in startPurchase.
     */
    d purchaseListener = new d() {
        public void a(g result, i purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // A null purchase ends handling here without any alert.
            if (null == billingHelper || purchase == null) return;

            // A purchase whose payload does not decrypt to the current user's id pair is rejected
            // with an alert and never sent for validation.
            if (!verifyPurchasePayload(purchase)) {
                Log.e(TAG, "**** TrivialDrive Error: " + "Error purchasing. Authenticity verification failed.");
                showAlert("Error: " + "Error purchasing. Authenticity verification failed.");
                return;
            }

            // purchase.b() is passed to VipValidator; an empty value skips validation, and only a
            // failed validation shows the purchase-failed alert.
            String purchaseData = purchase.b();
            Log.d(TAG, "Purchase token received.");
            if (!StringUtil.isEmpty(purchaseData)) {
                new VipValidator(PurchaseVipActivity.this, new ActionResultCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        if (!isSuccess) {
                            showAlert(PurchaseVipActivity.this.getString(R.string.vip_purchase_failed));
                        }
                    }
                }).validate(purchaseData);
            }
            Log.d(TAG, "Purchase successful.");
        }
    };

    /**
     * Handles the inventory query issued from the setup callback in setupBilling.
     */
    f inventoryListener = new f() {
        public void a(g result, h inventory) {
            Log.d(TAG, "Query inventory finished.");
            // Stops when the helper is gone or result.b() is true, leaving any pending purchase
            // untouched.
            if (null == billingHelper || result.b()) {
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            i vip = inventory.a("vip_99cents_per_month");

            // An owned VIP purchase that belongs to the current user is revalidated with an empty
            // callback, so its outcome is not shown; otherwise a pending purchase is retried.
            if (vip != null && verifyPurchasePayload(vip)) {
                Log.d(TAG, "We have vip. Consuming it.");
                String purchaseData = vip.b();
                Log.d(TAG, "Purchase token received.");
                if (!StringUtil.isEmpty(purchaseData)) {
                    new VipValidator(PurchaseVipActivity.this, new ActionResultCallback() {
                        @Override
                        public void onResult(boolean isSuccess) {

                        }
                    }).validate(purchaseData);
                }
            } else {
                if (purchasePending) {
                    startPurchase();
                    purchasePending = false;
                }
            }
        }
    };

    c consumeListener = new c() {
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The helper gets the first chance at every result; only results it does not claim,
        // signalled by a false return, go to the superclass.
        if (!billingHelper.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    final boolean verifyPurchasePayload(i p) {
        // The stored payload is decrypted with the same key used to encrypt it in startPurchase,
        // then compared with userId-tapatalkId rebuilt from the current session.
        String payload = p.a();
        PayloadCipher cipher = new PayloadCipher();
        cipher.setKey("3x5sxzdbb1s");
        payload = cipher.decrypt(payload);
        UserSession userSession = UserSession.getInstance(this);
        String userId = userSession.getUserId();
        String tapatalkId = String.valueOf(userSession.getTapatalkId());
        String payloadPurchased = userId + "-" + tapatalkId;

        // equals is called on the rebuilt string, so if decrypt returns null the result is false
        // rather than an exception.
        return payloadPurchased.equals(payload);
    }

    // Shows a dialog with the given message and an OK button
    final void showAlert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, simply closes this screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
