/*
 * Reports whether the Wi-Fi or mobile network is connected or connecting, by querying
 * ConnectivityManager for each of the two types.
 */
package com.syledor.tools.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {
    
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo networkInfo;

            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A link that is still connecting counts as available. Other transport types are never
            // checked, and a missing ConnectivityManager gives false.
            boolean wifiNetworkAvailable = networkInfo != null
                    && networkInfo.isConnectedOrConnecting();

            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileNetworkAvailable = networkInfo != null
                    && networkInfo.isConnectedOrConnecting();

            return wifiNetworkAvailable || mobileNetworkAvailable;
        }
        return false;
    }
}
