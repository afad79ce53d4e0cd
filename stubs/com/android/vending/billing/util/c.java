// Stand-in for the Google Play in-app billing helper the app carries (com.android.vending.billing.util,
// the IabHelper sample classes under shortened names): only the members the app calls.
// c = OnConsumeFinishedListener; the app declares one that handles nothing.
package com.android.vending.billing.util;

/**
 * Declares no method, unlike the sample's consume listener, which declares onConsumeFinished.
 */
public interface c {
}
